package com.esri.core.map;

import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.HttpRequestExecutor;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.UserCredentials;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Wrapper for ServerObjects/File.
 */
public class ServerFile {
	// The parent ServerFolder
    private ServerFolder parent;
    // The URL to use to fetch the file
    private String url;
    // The file name
    private String name;
    // The download credentials
    private UserCredentials credentials;    
    // The path to the downloads' local directory
    private String localDirectory;    
    
    /**
     * Constructs the ServerFile.
     * @param parent the parent ServerFolder
     */
    public ServerFile(ServerFolder parent) {
    	// Nothing is set here but the parent. fromJson fills in name and url afterwards.
    	this.parent = parent;
    }
    
    /**
     * Constructs the ServerFile from the given URL.
     * @param url the URL to fetch the File
     * @throws MalformedURLException
     */
    public ServerFile(String url) throws MalformedURLException {
    	URL theUrl = new URL(url);
    	File file = new File(theUrl.getPath());
    	name = file.getName();
    	this.url = url;
    }
    
    /**
     * Instantiates a File from a parse JSON stream.  The
     * format of the JSON stream is defined for ServerObjects.
     * @param parser the JSON parser that is assumed to be at the
     * start of the serialized File object
     * @param parent the File's parent ServerFolder.
     * @param credentials the credentials to access the resource
     * @return the File or null if it could not be parsed
     * @throws JsonParseException
     * @throws IOException
     */
    public static ServerFile fromJson(JsonParser parser, ServerFolder parent, UserCredentials credentials) throws JsonParseException, IOException {
        // A null result means the parser was not at the start of an object, and nothing is
        // consumed in that case.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }
        
        ServerFile file = new ServerFile(parent);
        file.setCredentials(credentials);
        while(parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if(name.equals("name")) {
            	file.name = parser.getText();
            } else if (name.equals("url")) {
            	file.url = parser.getText();
                } else {
            	// Unknown fields are skipped along with any nested objects or arrays. Otherwise
            	// the next getCurrentName would land inside them and break the loop.
            	parser.skipChildren();
            }
        }
        
        return file;
    }
    
    /**
     * Gets the name of the File.
     * @return the name
     */
    public String getName() {
    	return name;
    }
    
    /**
     * Gets the File's parent ServerFolder.
     * @return the parent ServerFolder
     */
    public ServerFolder getParent() {
    	return parent;
    }
    
    /**
     * Gets the URL to fetch the File.
     * @return the URL
     */
    public String getUrl() {
    	return url;
    }
        
    /**
     * Gets the File's path.  If the File has
     * been previously downloaded, this will return the
     * path of the download.
     * @return the file path
     */
    public String getPath() {
    	// A download location takes precedence over the folder tree. Once download has run, the
    	// path points at the local copy.
    	File path = (localDirectory != null ? new File(localDirectory, name) : 
            ((parent != null) ? new File(parent.getPath(), name) : new File(name)));
    	
    	return path.getPath();
    }
    
    /**
     * Sets the credentials used to access the File resource.
     * @param credentials the credentials
     */
    public void setCredentials(UserCredentials credentials) {
    	this.credentials = credentials;
    }
    
    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	// The trailing carriage return matches ServerFolder.toString, which prints one entry per
    	// line.
    	builder.append(name);
        builder.append("\r");
        return builder.toString();
    }

    /**
     * Downloads the File and places it in the specified destination directory.
     * @param localDirectory the destination directory
     * @return the File instance representing the downloaded file
     * @throws EsriSecurityException
     * @throws Exception
     */
    public File download(File localDirectory) throws EsriSecurityException, Exception {
    	return download(localDirectory, false);
    }

    /**
     * Downloads the File and places it in the specified destination.  If the
     * target file already exists, it is returned without downloading.  A partial
     * download is kept in a ".part" file and resumed on the next call.
     * @param localDirectory the destination directory, or the destination file
     * when includeFileName is true
     * @param includeFileName true if the localDirectory parameter describes a local path including
     * the downloaded file name or false if not.
     * @return the File instance representing the downloaded file
     * @throws EsriSecurityException
     * @throws Exception
     */
    public File download(File localDirectory, boolean includeFileName) throws EsriSecurityException, Exception {
    	File targetFile, pendingFile;
    	
    	if (!includeFileName) {
        	this.localDirectory = localDirectory.getPath();
        	
        	targetFile = new File(localDirectory, name);
        	pendingFile = new File(localDirectory, name + ".part");
        	// Canonical paths are compared, so a name such as "../x" that escapes the destination
        	// directory is refused before anything is created.
        	if (!isWithin(localDirectory, targetFile) || !isWithin(localDirectory, pendingFile)) {
        		throw new IOException("Invalid file name: " + name);
        	}
    	} else {
    		// localDirectory contains the file name to, at least what the caller wants
    		// to save as
    		this.localDirectory = localDirectory.getParent();
    		pendingFile = new File(this.localDirectory, localDirectory.getName() + 
    				".part");
    		targetFile = localDirectory;
    	}
    	
    	// An existing target counts as complete, even if its content differs from the server's.
    	if (targetFile.exists()) {
    		// file already exists
    		return targetFile;
    	}

    	// determine how much has already been downloaded in a partial download,
    	// if at all, to continue downloading from where it left off
    	long fileSize = 0;    	
    	if (pendingFile.exists()) {
    		// A leftover ".part" file means an earlier attempt was cut short. Its length is both
    		// the offset passed to the request and the position where writing resumes.
    		fileSize = pendingFile.length();
    	} else {
    		File parentFolder =  pendingFile.getParentFile();
    		if (parentFolder != null && !parentFolder.exists()) {
    			parentFolder.mkdirs();
    		}
    		pendingFile.createNewFile();
    	}

    	InputStream inputStream = null;
    	RandomAccessFile accessFile = null;
    	boolean downloadComplete = false;
    	try {
    		// Decoding the path and query first and then rebuilding through the multi-argument URI
    		// constructor quotes illegal characters exactly once. For example, "a%20b" decodes to
    		// "a b" and encodes back to "a%20b" instead of "a%2520b".
    		String urlPath;
    		URL url = new URL(this.url);
    		URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), 
    				decodePart(url.getPath()), decodePart(url.getQuery()), null);
    		urlPath = uri.toASCIIString();
    		inputStream = HttpRequestExecutor.requestStream(urlPath, null, fileSize, 
    				ConnectionContext.create(this.url, credentials), null);
    		
    		byte tmpBuffer[] = new byte[1024];
    		accessFile = new RandomAccessFile(pendingFile.getAbsoluteFile(), "rw");
    		accessFile.seek(fileSize);
    	
    		int read = -1;
    		while((read = inputStream.read(tmpBuffer)) != -1) {
                // If the thread is interrupted, the loop stops early and downloadComplete stays
                // false. The ".part" file is left in place so the next call can resume.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                
    			accessFile.write(tmpBuffer, 0, read);
    		}
            downloadComplete = !Thread.currentThread().isInterrupted();
    	}
    	finally {
    		if (accessFile != null) {
    			try {
    				accessFile.close();
    			} catch (IOException e) {
    				// Close failures are printed and not rethrown, so they never hide an exception
    				// from the try block.
    				e.printStackTrace();
    			}
    		}
    		
    		if (inputStream != null) {
    			try {
    				inputStream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}    			
    		}
    	}   
        
    	// Only a complete download is renamed. After an exception or an interruption, the ".part"
    	// file stays.
    	if (downloadComplete) {
    		pendingFile.renameTo(targetFile);
    	}
    	
    	return targetFile;
    }

    private static String decodePart(String part) throws UnsupportedEncodingException {
    	// A plus sign is kept as it is rather than read as a space.
    	return part == null ? null : URLDecoder.decode(part.replace("+", "%2B"), "UTF-8");
    }

    private static boolean isWithin(File base, File child) throws IOException {
    	String basePath = base.getCanonicalPath();
    	String childPath = child.getCanonicalPath();
    	// The directory itself counts as within.
    	if (childPath.equals(basePath)) {
    		return true;
    	}
    	// The trailing separator stops a sibling such as "/data/dir2" from matching the base
    	// "/data/dir".
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return childPath.startsWith(prefix);
    }
}
