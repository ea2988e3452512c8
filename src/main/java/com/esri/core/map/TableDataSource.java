package com.esri.core.map;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * Workspace/table pairing data source.
 */
public class TableDataSource extends DataSource {
	
	// The workspace id
	private String workspaceId;
	
	// The name of the data source
	private String dataSourceName;
	
	// The version
	private String version;
	
	/**
	 * Specifies a workspace and table pairing.
	 */
	public TableDataSource() {
		// The type is fixed at construction, so toJson always has a value to write.
		setType(DataSourceType.table);
	}
	
	/**
	 * Gets the workspace ID.
	 * @return the workspace id
	 */
	public String getWorkspaceId() {
		return workspaceId;
	}
	
	/**
	 * Sets the workspace ID.
	 * @param workspaceId the workspace ID
	 */
	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}
	
	/**
	 * Gets the data source name.
	 * @return the data source name
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	/**
	 * Sets the data source name.
	 * @param dataSourceName the data source name
	 */
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
	
	/**
	 * Gets the version.
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Sets the version.
	 * @param version the version
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toJson() throws IOException {
		StringWriter writer = new StringWriter();
		
		JsonGenerator generator = JsonHelper.createGenerator(writer);
		generator.writeStartObject();
		
		generator.writeFieldName("type");
		generator.writeString(getType().toString());
		
		generator.writeFieldName("workspaceId");
		generator.writeString(getWorkspaceId());
		
		generator.writeFieldName("dataSourceName");
		generator.writeString(getDataSourceName());
		
		generator.writeFieldName("version");
		generator.writeString(getVersion());
		
		generator.writeEndObject();
		// Closing flushes the generator into the writer. Without it, the returned string could be
		// incomplete.
		generator.close();
		
		return writer.toString();
	}
	
	@Override
	public String toString() {
		// The workspace id is labelled "id" here, not "workspaceId".
		return "TableDataSource [" + super.toString() + ", id=" + workspaceId +
			", dataSourceName=" + dataSourceName + ", version=" + version + 
			"]";
	}
}
