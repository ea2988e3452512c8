package com.esri.core.map;

import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.JsonRequestExecutor;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.UserCredentials;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Wrapper for ServerObjects/Folder.
 */
public class ServerFolder {
	// The parent ServerFolder
    private ServerFolder parent;
    // The list of sub folders
    private ArrayList<ServerFolder> childFolders;
    // The list of ServerFiles within this Folder
    private ArrayList<ServerFile> files;    
    // The name of the Folder
    private String name;
    // The URL to fetch the Folder's contents
    private String url;
    // The depth of this folder in the folder tree
    private int folderLevel;    
    // The path to the downloads directory    
    private String downloadPath;
    // Crendentials for accessing content
    private UserCredentials credentials;
    // True if the contents have been loaded from the resource
    private boolean loaded;   
    
    /**
     * Constructs the ServerFolder object.
     * @param parent the parent ServerFolder
     */
    private ServerFolder(ServerFolder parent) {
    	// Depth in the tree. The root is 0 and each parseFolder child is one deeper.
    	folderLevel = (parent != null ? (parent.getFolderLevel() + 1) : 0);
    	this.parent = parent;
    }

    /**
     * Instantiates a Folder from a parse JSON stream.  The
     * format of the JSON stream is defined for ServerObjects.
     * @param parser the JSON parser that is assumed to be at the
     * start of the serialized Folder object
     * @param name the name of the Folder
     * @param credentials the credentials to access the resource
     * @return the Folder
     * @throws JsonParseException
     * @throws IOException
     */
    public static ServerFolder fromJson(JsonParser parser, String name, UserCredentials credentials) 
    		throws JsonParseException, IOException {
        // The root has no parent. The given name replaces any "name" field read from the JSON.
        ServerFolder serverFolder = parseFolder(parser, null, credentials);
        serverFolder.name = name;
        return serverFolder;
    }
    
    private static ServerFolder parseFolder(JsonParser parser, ServerFolder parent, UserCredentials credentials) throws JsonParseException, IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }
        
        ServerFolder serverFolder = new ServerFolder(parent);
        serverFolder.setCredentials(credentials);
        parseFields(parser, serverFolder, credentials);
            
        return serverFolder;
    }
    
    /**
     * Gets the Folder's name.
     * @return the name
     */
    public String getName() {
    	return name;
    }
    
    /**
     * Gets the URL to return the Folder's contents
     * @return the URL
     */
    public String getUrl() {
    	return url;
    }
    
    /**
     * Gets the Folder's parent
     * @return the ServerFolder's parent or null
     * if the Folder is the root
     */
    public ServerFolder getParent() {
    	return parent;
    }
    
    /**
     * Gets a list of the Folder's sub folders.
     * @return the list of sub folders
     */
    public ArrayList<ServerFolder> getChildFolders() {
    	if (childFolders == null) {
    		childFolders = new ArrayList<ServerFolder>();
    	}
    	
    	// Created on first access, so callers can add to the list directly. hasFiles reads the
    	// field itself so that it never creates a list.
    	return childFolders;
    }
    
    /**
     * Gets a list of the Files within the Folder.
     * @return the list of Files
     */
    public ArrayList<ServerFile> getFiles() {
    	if (files == null) {
    		files = new ArrayList<ServerFile>();
    	}
    	
    	return files;
    }
    
    /**
     * Determines whether this Folder has any files in it or not.
     * @return true if it has at least one file
     */
    public boolean hasFiles() {
    	return (files != null && !files.isEmpty());
    }
    
    /**
     * Gets the folder level.
     * @return the folder level
     */
    public int getFolderLevel() {
    	return folderLevel;
    }
        
    /**
     * Gets the Folder's path.  If the Folder has 
     * been previously downloaded, it will return the
     * path to the content on disk.
     * @return the Folder's path.
     */
    public String getPath() {
    	File path = ((downloadPath != null) ? new File(downloadPath, name) : 
            ((parent != null) ? new File(parent.getPath(), name) : new File(name)));
        
    	return path.getPath();    	
    }   
    
    /**
     * Sets the credentials used to access the Folder resource.
     * @param credentials the credentials
     */
    public void setCredentials(UserCredentials credentials) {
    	this.credentials = credentials;
    }
    
    /**
     * Opens the folder and optionally load its
     * sub folders and files.
     * @param recursive true to load the content 
     * of sub folders; false to not.
     * @throws EsriSecurityException
     * @throws Exception
     */
    public void open(boolean recursive) throws EsriSecurityException, Exception {
    	// Loads with downloadContent false, so nothing is written to disk.
    	loadFolder(recursive, false, null);
    }
    
    /**
     * Downloads the folder's files on to disk at the 
     * given local directory location.
     * @param downloadPath the destination location
     * @throws EsriSecurityException
     * @throws Exception
     */
    public void download(String downloadPath) throws EsriSecurityException, Exception {
    	// Setting downloadPath also redirects getPath to the local copy.
    	this.downloadPath = downloadPath;
    	
    	// it is possible that the folder was previously opened without downloading.  
    	// therefore, to ensure that everything is fetched, reset the loaded flag.
    	loaded = false;
    	
    	// download the folder along with its sub folders and files
    	loadFolder(true, true, downloadPath);
    }
   
    /**
     * Finds a file based on its name and returns the associated
     * ServerFile object.
     * @param name the name of the file
     * @return the ServerFile object the matches the given
     * name or null if a file is not found
     * @throws EsriSecurityException
     * @throws Exception
     */
    public ServerFile findFile(String name) throws EsriSecurityException, Exception {     
		ServerFile file = null;
		
		// first, check the top level for a non-null list of files
		if (files != null) {
			for (ServerFile aFile : files) {
				// This folder's files are checked before any child folder is loaded. The search is
				// depth-first, and the first match wins.
				if (name.equals(aFile.getName())) {
					file = aFile;
					break;
				}
			}
		}
		
		// if the file was not found by this point, dig through this
		// folder's sub folders
		if (file == null && childFolders != null) {
			for (ServerFolder folder : childFolders) {
				// populate the folder with its content to begin searching
				// through its contents
				folder.loadFolder(false, false, getPath());				
				// The loadFolder call just above fetches the child's subfolders, so this recursive
				// search can look inside them.
				file = folder.findFile(name);
				
				if (file != null)
					break;
			}
		}
		    	
		return file;
    }
    
    /**
     * Looks for a sub folder based on its name.
     * @param name the name of the sub folder
     * @return the ServerFolder that matches the
     * given name
     * @throws EsriSecurityException
     * @throws Exception
     */
    public ServerFolder findFolder(String name) throws EsriSecurityException, Exception {
        ServerFolder wantedFolder = null;

        if (childFolders == null) {
        	return wantedFolder;
        }
        
        for (ServerFolder subfolder : childFolders) {
        	// All direct children are compared before any of them is loaded or searched deeper.
        	if (subfolder.name.equals(name)) {
        		wantedFolder = subfolder;
        		break;
        	} 
        }
        
        // if the folder was not found, dig through each of the
        // sub folders.
        if (wantedFolder == null) {
        	for (ServerFolder subfolder : childFolders) {
        		// loadFolder fetches the contents of this child's own subfolders before the
        		// recursive search.
        		subfolder.loadFolder(false, false, getPath());
        		wantedFolder = subfolder.findFolder(name);
        		if (wantedFolder != null) {
        			break;
        		}
        	}
        }
        
        return wantedFolder;
    }
    
    /**
     * Moves the folder to a new parent.
     * @param folder the folder to move
     * @param parent the new parent
     * @return true if successful; false if not
     */
    public boolean moveFolder(ServerFolder folder, ServerFolder parent) {
    	boolean success = false;
    	if (parent == null) {
    		parent = this;
    	}
    	
    	// A null parent falls back to this folder. The move happens only when the target's parent
    	// is neither null nor this folder.
    	if (folder != null && parent != null &&        
        	parent.parent != this && parent.parent != null) {
        	folder.parent.childFolders.remove(folder);
            folder.parent = parent;
            setFolderLevel(folder, parent.getFolderLevel() + 1);
            parent.getChildFolders().add(folder);
            success = true;
        }	
    	
    	return success;
    }
    
    /**
     * Deletes the folder.
     * @param folder the folder to delete
     * @return true if successful; false if not
     */
    public boolean deleteFolder(ServerFolder folder) {
    	boolean success = false;
    	
    	// A folder without a parent, such as the root, cannot be removed. The result is false.
    	if (folder != null && folder.parent != null) {
    		folder.parent.childFolders.remove(folder);
    		success = true;
    	}
    	
    	return success;
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        StringBuilder padding = new StringBuilder();
        // Two characters of padding per level. A folder at level 2 prints as "| | |_name".
        for (int i = 0; i < folderLevel; i++) {
            padding.append("| ");
        }
        result.append(padding);
        result.append("|_");
        if (name != null) {
            result.append(name);
        } else {
            result.append("<root>");
        }
        result.append("\r");

        if (childFolders != null) {
            for (ServerFolder folder : childFolders) {
                result.append(folder);
            }
        }        
        
        // Files are printed one level deeper than their folder, after all subfolders.
        if (files != null) {
        	for (ServerFile file : files) {
        		result.append(padding);
        		result.append("| |_");
        		result.append(file);
        	}
        }
        
        return result.toString();
    }
    
    private void loadFolder(boolean recursive, boolean downloadContent, 
    		String localPath) throws EsriSecurityException, Exception {    	
        // With a null localPath, the destination is just the folder name, relative to the working
        // directory.
        File destination = new File(localPath, name);
    	
        if (downloadContent) {
        	// The base falls back to the working directory when localPath is null. A folder name
        	// that leaves the base is rejected.
        	File base = (localPath != null ? new File(localPath) : new File(""));
        	if (!isWithin(base, destination)) {
        		throw new IOException("Invalid folder name: " + name);
        	}
        	// mkdir creates only one level. The parent exists already because the recursion passes
        	// down each destination after creating it.
        	if (!destination.isDirectory())
        		destination.mkdir();
        	
        	// download the folder's files
        	if (files != null) {
        		for (ServerFile file : files) {
        			file.download(destination);
        		}
        	}
        }
        
        // must go through the childFolders list to populate them with
        // their children
        if (childFolders != null && !loaded) {        	
        	for (ServerFolder subfolder : childFolders) {          		        		
        		JsonParser parser = null;
        		try {
        			parser = JsonRequestExecutor.requestJson(subfolder.getUrl(), null, 
        					ConnectionContext.create(subfolder.getUrl(), credentials));
        			// replace any contents from an earlier load with the fresh ones
        			if (subfolder.childFolders != null) {
        				subfolder.childFolders.clear();
        			}
        			if (subfolder.files != null) {
        				subfolder.files.clear();
        			}
        			subfolder.loaded = false;
    				parseFields(parser, subfolder, credentials);
    				
    				// The child's destination nests inside this one, so the local tree mirrors the
    				// server tree.
    				if (recursive) {
    					// load the child folder's contents
    					subfolder.loadFolder(recursive, downloadContent, destination.getPath());
    				}
        		}
        		finally {
        			if (parser != null) {
        				try {
        					parser.close();
        				} catch (IOException e) {
        					e.printStackTrace();
        				}
        			}
        		}
        	}	
        	// the content has been loaded
        	loaded = true;
        }
    }
    
    private static void setFolderLevel(ServerFolder folder, int level) {
    	folder.folderLevel = level;
    	if (folder.childFolders != null) {
    		for (ServerFolder child : folder.childFolders) {
    			setFolderLevel(child, level + 1);
    		}
    	}
    }
    
    private static boolean isWithin(File base, File child) throws IOException {
    	String basePath = base.getCanonicalPath();
    	String childPath = child.getCanonicalPath();
    	if (childPath.equals(basePath)) {
    		return true;
    	}
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return childPath.startsWith(prefix);
    }
    
    /**
     * Reads fields up to the end of the current object. "folders" and "files" are appended to any
     * existing lists without clearing them.
     */
    private static void parseFields(JsonParser parser, ServerFolder serverFolder, UserCredentials credentials) throws IOException, JsonParseException {
        while(parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if(name.equals("folders")) {
                parseChildFolders(parser, serverFolder, credentials);
            } else if (name.equals("files")) {
            	parseFiles(parser, serverFolder, credentials);
            } else if(name.equals("name")) {
                serverFolder.name = parser.getText();
            } else if (name.equals("url")) {
            	serverFolder.url = parser.getText();
            } else {
                parser.skipChildren();
            }
        }
    }
    
    private static void parseChildFolders(JsonParser parser, ServerFolder serverFolder, UserCredentials credentials) throws JsonParseException, IOException {
        ArrayList<ServerFolder> childFolders = serverFolder.getChildFolders();
        while(parser.nextToken() != JsonToken.END_ARRAY) {
            // Each child gets this folder as its parent, so its level is one more than this
            // folder's.
            ServerFolder child = parseFolder(parser, serverFolder, credentials);
            childFolders.add(child);
        }        
    }
    
    private static void parseFiles(JsonParser parser, ServerFolder serverFolder, UserCredentials credentials) 
    		throws JsonParseException, IOException {
        ArrayList<ServerFile> files = serverFolder.getFiles();
        while(parser.nextToken() != JsonToken.END_ARRAY) {
            ServerFile file = ServerFile.fromJson(parser, serverFolder, credentials);
            file.setCredentials(credentials);
            files.add(file);
        }        
    }
}
