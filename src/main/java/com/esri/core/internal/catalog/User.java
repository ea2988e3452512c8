/*
 * Holds one portal user's profile, filled field by field from a JSON object by fromJson, which
 * also stores the Catalog used later. Groups nested in that JSON are parsed into Group objects and
 * linked back to this user, and getDefaultGroup picks one of them by the stored default group id.
 * getThumbnail downloads the picture lazily through the catalog's URL and user token, so it only
 * works after fromJson has run.
 */
package com.esri.core.internal.catalog;

import com.esri.core.internal.io.handler.HttpRequestExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class User implements PageableResultType {

	/**
	 * Sort keys whose toString values are the JSON field names "username" and "created".
	 */
	public enum SortField {
		USER_NAME {
			@Override
			public String toString() {
				return "username";
			}
		},
		CREATED {
			@Override
			public String toString() {
				return "created";
			}
		}
	}

	private String userName;
	private String fullName;
	private String preferredView;
	private List<String> clientApps;
	private Group defaultGroup;
	private String description;
	private String email;
	private String privacy;
	private String organization;
	private Date created, modifiedDate;
	private List<Group> groups;
	private Catalog catalog;
	/**
	 * Read from JSON as text; getDefaultGroup turns it into a Group object on demand.
	 */
	private String defaultGroupId;

	private long storageUsage;
	private long storageQuota;
	private String thumbnailPath;
	/**
	 * Cache for getThumbnail; it stays null until a download succeeds, so a failed download is
	 * tried again on the next call.
	 */
	private byte[] thumbnailData;
	private List<String> tags;

	protected User() {
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPreferredView() {
		return preferredView;
	}

	public List<String> getClientApps() {
		return clientApps;
	}

	/**
	 * On the first call with groups present, scans them for an id equal to defaultGroupId; if
	 * several match the last one wins. Once found the result is cached and not rescanned even if
	 * groups changes, and it stays null when no id matches.
	 */
	public Group getDefaultGroup() {
		if (defaultGroup == null && groups != null && groups.size() > 0) {
			for (int i = 0, nGroups = groups.size(); i < nGroups; i++) {
				Group group = groups.get(i);
				if (group.getId().equals(defaultGroupId))
					defaultGroup = group;
			}
		}
		return defaultGroup;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getPrivacy() {
		return privacy;
	}

	public String getOrganization() {
		return organization;
	}

	public Date getCreated() {
		return created;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public  List<String> getTags() {
		return tags;
	}

	public long getStorageUsage() {
		return storageUsage;
	}

	public long getStorageQuota() {
		return storageQuota;
	}

	/**
	 * Needs catalog, which only fromJson sets; before that, or when the download fails, the
	 * exception is printed inside the try and null is returned, leaving the cache empty.
	 */
	public byte[] getThumbnail() {
		try {
			if (thumbnailData == null) {
				String thumbnailURL = catalog.getUrl() + "/sharing/community/users/" + userName + "/info/" +
						thumbnailPath;
				Map<String, String> params = new HashMap<String, String>();
				if (catalog.getUserToken() != null)
				{
					params = new HashMap<String, String>();
					params.put("token", catalog.getUserToken());
				}
				thumbnailData = HttpRequestExecutor.requestBytes(thumbnailURL, params);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return thumbnailData;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	@Override
	public boolean fromJson(JsonParser parser, Filter filter, Catalog catalog) {
		this.catalog = catalog;
		try {

			String currName;
			while( parser.nextToken() != JsonToken.END_OBJECT ) {
				currName = parser.getCurrentName();
				parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY

				if (currName.equals("username")) {
					userName = parser.getText();
				}
				else if (currName.equals("fullName")) {
					fullName = parser.getText();
				}
				else if(currName.equals("preferredView")) {
					preferredView = parser.getText();
				}
				else if(currName.equals("clientApps")) {
					// StringTokenizer drops empty pieces, so "a,,b" gives the two entries a and b.
					String temp = parser.getText();
					clientApps = new ArrayList<>();
					StringTokenizer tokenizer = new StringTokenizer(temp, ",");
					while (tokenizer.hasMoreTokens()) {
				        clientApps.add(tokenizer.nextToken());
				    }
				}
				else if(currName.equals("defaultGroupId")) {
					defaultGroupId = parser.getText();
				}
		    	else if(currName.equals("description")) {
					description = parser.getText();
				}
				else if(currName.equals("email")) {
					email = parser.getText();
				}
				else if(currName.equals("privacy")) {
					privacy = parser.getText();
				}
				else if(currName.equals("storageUsage")) {
					storageUsage = parser.getLongValue();
				}
				else if (currName.equals("storageQuota")) {
					storageQuota = parser.getLongValue();
				}
				else if(currName.equals("organization")) {
					organization = parser.getText();
				}
				else if(currName.equals("tags")) {
					// The current token is START_ARRAY; each token after it up to END_ARRAY is
					// taken as one tag's text.
					tags = new ArrayList<String>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						tags.add(parser.getText());
					}
				}
				else if(currName.equals("thumbnail")) {
					thumbnailPath = parser.getText();
				}
				else if(currName.equals("created")) {
				    created = new Date(parser.getLongValue());
				}
				else if(currName.equals("modified")) {
					modifiedDate = new Date(parser.getLongValue());
				}
		    	else if(currName.equals("groups")) {
		    		// An existing list is kept, so a second fromJson call appends to groups rather
		    		// than replacing them.
		    		if (groups == null) {
		    			groups = new ArrayList<>();
		    		}
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Group group = new Group();
						group.fromJson(parser, null, this.catalog);
						group.testAndSetOwner(this);
						groups.add(group);
					}
				}
				else {
	                // Unknown fields are logged to stderr; skipChildren passes over a nested
	                // object or array so the loop resumes at the next field name.
	                System.err.println("Skipping " + currName);
	                parser.skipChildren();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public <T extends PageableResultType> int compare(T user) {
		if (this.created.before(((User) user).created)) {
			return -1;
		} else if (this.created.after(((User) user).created)) {
			return 1;
		}
		return 0;
	}
}
