package com.esri.android.map.popup;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * Implement this interface so that changes to the attachments can be
 * tracked by the Popup framework.
 *
 */
public interface AttachmentView {
	/**
	 * Returns the list of deleted attachment id by the user in the pop up view
	 * @return
	 * list of attachment id(s) that were deleted by the user
	 */
	public List<Integer> getDeletedAttachmentIDs();
	
	/**
	 *  Returns a list of added attachment files
	 * @return
	 * list of files to be added as attachments to a feature
	 */
	public List<File> getAddedAttachments();
	
	/**
	 * Adds a new attachment when user requests a new attachment
	 * @param uri
	 * File uri
	 */
	public void addAttachment(Uri uri);
}
