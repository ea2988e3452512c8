/*
 * Loads point records from a delimited text file, either local or downloaded over HTTP, and adds
 * them to the feature layer as graphics. initLayer checks the configuration and resolves the URL
 * to dataFile, downloading http and https sources to a temporary file, and then runs the base
 * initialization. initialUpdate then parses that file on the pool executor. Lines are grouped into
 * records by balancing double quotes and split with a regex built from the delimiter. Rows that
 * have both coordinates are handed in batches to RecordBatch, which projects them and adds
 * graphics. Downloaded files are deleted after parsing, and local files are kept.
 */
package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.HttpRequestFactory;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicsUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CSVLayer extends ArcGISFeatureLayer {

	public static class CSVConfig {
		public String url = null;
		public String latitudeField = null;
		public String longitudeField = null;
		public String columnDelimiter = null;
	}

	/**
	 * Filled field by field from the constructor argument, so replacing the caller's CSVConfig
	 * fields later does not change this layer.
	 */
	final CSVConfig config = new CSVConfig();
	boolean isLocalFile = false;
	File dataFile;

	/**
	 * Initialization starts here only when config is non-null and initAsync is true.
	 */
	public CSVLayer(String _url, CSVConfig config, boolean initAsync) {
		super(_url, null, null, null, false);
		if (config != null) {
			this.config.url = config.url;
			this.config.latitudeField = config.latitudeField;
			this.config.longitudeField = config.longitudeField;
			this.config.columnDelimiter = config.columnDelimiter;
			if (initAsync) {
				initLayerAsync();
			}
		} else {
			Log.e("ArcGIS", "Failed to initialize the ArcGISFeatureLayer. CSVConfig instance is null");
			// Uses the same status code as any non-security failure in initLayer.
			changeStatus(OnStatusChangedListener.STATUS.fromInt(-1004));
		}
	}

	protected void initLayer() {
		try {
			// && binds tighter than ||, so the last clause rejects a blank delimiter unless it is
			// exactly a tab, which trim would otherwise empty.
			if (config.url == null || config.url.trim().equals("") || config.latitudeField == null
					|| config.latitudeField.trim().equals("") || config.longitudeField == null
					|| config.longitudeField.trim().equals("") || config.columnDelimiter == null
					|| !config.columnDelimiter.equals("\t") && config.columnDelimiter.trim().equals("")) {
				Log.w("ArcGIS", "Some property in CSVConfig object is missing! The CSV records will not be rendered!");
				throw new IllegalArgumentException("CSV Configuration parameter is mssing.");
			}

			URI csvUri = new URI(config.url);
			String scheme = csvUri.getScheme();
			// A URI without a scheme gives a null scheme here, and the resulting exception is
			// turned into the failure status by the catch below.
			if (scheme.equals("file")) {
				// file URL
				dataFile = new File(csvUri);
				isLocalFile = true;
			} else if (scheme.equals("http") || scheme.equals("https")) {
				// http url: download the file to a temp file first, then read it
				downloadToTempFile(config.url);
				isLocalFile = false;
			} else {
				throw new UnsupportedOperationException("The CSV file scheme " + scheme + " is not supported!");
			}

		} catch (InterruptedException e1) {
			// Cancellation is only logged and leaves the status unchanged.
			Log.i("ArcGIS", "The operation is cancelled.");
		} catch (Exception e) {
			Log.e("ArcGIS", "Failed to initialize the CSV Layer.", e);
			if (e instanceof EsriSecurityException) {
				changeStatus(OnStatusChangedListener.STATUS.fromInt(((EsriSecurityException) e).getCode()));
			} else {
				changeStatus(OnStatusChangedListener.STATUS.fromInt(-1004));
			}
		}

		// Runs whether or not the CSV setup above succeeded.
		super.initLayer();
	}

	protected void initialUpdate() {
		super.initialUpdate();
		// Parsing runs off the calling thread and reads dataFile, which initLayer must have set.
		// Temporary downloads are marked for deletion after parsing.
		getPoolExecutor().submit(new Runnable() {
			public void run() {
				try {
					parseCsv(dataFile, getFields(), config.latitudeField, config.longitudeField, config.columnDelimiter,
							new RecordBatch(1000), !isLocalFile);
				} catch (Exception e) {
					Log.w("ArcGIS", "Failed to parse the CSV file.", e);
				}
			}
		});
	}

	private void downloadToTempFile(final String csvURL) throws Exception {
		if (csvURL != null) {
			InputStream input = null;
			FileOutputStream fileOutput = null;
			try {
				// The temp file is created before the request, so dataFile points at it even if
				// the download then fails.
				dataFile = File.createTempFile("csv", null);
				fileOutput = new FileOutputStream(dataFile);

				HttpResponse response = HttpRequestFactory.execute(csvURL, new ArrayList(), null);
				HttpEntity entity = response.getEntity();

				input = entity.getContent();
				byte[] buffer = new byte[4096];
				int bytesRead = 0;
				// read returns -1 only at end of stream, so a zero-byte read keeps the loop going.
				while ((bytesRead = input.read(buffer)) >= 0) {
					fileOutput.write(buffer, 0, bytesRead);
				}

				fileOutput.flush();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException ex) {
						Log.w("ArcGIS", "Failed to close input stream", ex);
					}
				}
				if (fileOutput != null) {
					try {
						fileOutput.close();
					} catch (IOException ex) {
						Log.w("ArcGIS", "Failed to close output stream", ex);
					}
				}
			}
		}
	}

	void parseCsv(File csvFile, Field[] fields, String latitudeField, String longitudeField, String columnDelimiter,
			RecordBatch recordBatch, boolean deleteAfterParse) {

		String delimiter = null;
		// A tab is kept as given because trimming would remove it.
		if (columnDelimiter.equals("\t")) {
			delimiter = columnDelimiter;
		} else {
			delimiter = columnDelimiter.trim();
		}

		// build regex to identify columns.
		StringBuilder reg = new StringBuilder();
		// The pattern has three alternatives. Group 1 is a quoted field followed by the delimiter,
		// group 2 is a quoted field ending the line, and group 3 is an unquoted field after the
		// delimiter or line start. The delimiter is inserted into the regex and a character class
		// unescaped. For example, with a comma, "a,b",c yields a,b from group 1 and then c from
		// group 3.
		reg.append("(?:\\s*\")").append("(.*?)").append("(?:\"").append(delimiter).append(")");
		reg.append("|");
		reg.append("(?:\\s*\")").append("(.*?)").append("(?:\"$)");
		reg.append("|");
		reg.append("(?<=").append(delimiter).append("|^)").append("(?:\\s*)").append("([^").append(delimiter)
				.append(']').append("*)").append("(?:").append(delimiter).append("|$)");
		String regC = reg.toString();

		ArrayList<Point> points = new ArrayList<Point>();
		ArrayList<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

		// Stays -1 without a positive batch size, so every record is held until the final flush.
		int recordBatchSize = -1;

		if (recordBatch != null) {
			if (recordBatch.getBatchSize() > 0) {
				recordBatchSize = recordBatch.getBatchSize();
			}
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(csvFile);
			BufferedReader br = null;
			try {
				String line;

				StringBuilder multiLineRecord = new StringBuilder();
				int count = 0;
				boolean isFirstRow = true;
				int numFields = -1;
				String[] fieldNames = null;
				// quotes counted over all lines of the current record
				int quoteCount = 0;

				Pattern p = Pattern.compile(regC);
				br = new BufferedReader(new InputStreamReader(fis), 8192);
				while ((line = br.readLine()) != null) {
					multiLineRecord.append(line);
					int pos = 0;
					// An odd running total means a quoted field continues on the next line. Lines
					// are joined without the line break, so "1,\"ab" followed by "cd\",2" reaches
					// 2 quotes and becomes 1,"abcd",2.
					while ((pos = line.indexOf('\"', pos)) >= 0) {
						quoteCount++;
						pos++;
					}

					if (quoteCount % 2 == 0) { // quotes are balanced, so the record is complete. Parse it now.
						String multiLineStr = multiLineRecord.toString();
						multiLineRecord = new StringBuilder();
						if (multiLineStr != null && !multiLineStr.trim().equals("")) {
							// The first non-blank record is the header, and its column count is
							// the count each later row must match exactly.
							if (isFirstRow) {
								// the first line in the file
								// Parse attribute columns names
								fieldNames = splitFields(multiLineStr, p);
								numFields = fieldNames.length;
								isFirstRow = false;
							} else {
								// parse the one row of the body.
								if (fieldNames != null && numFields > 0) {
									String[] firlds = splitFields(multiLineStr, p);
									if (firlds.length != numFields) {
										Log.w("ArcGIS", "The record in CSV file has incorrect number of fields");
									} else {
										Map<String, Object> attributes = new HashMap<String, Object>();
										double latitude = Double.NaN;
										double longitude = Double.NaN;
										for (int i = 0; i < numFields; i++) {
											String strVal = firlds[i];
											String targetField = fieldNames[i];
											try {
												// A null result is not stored. The latitude and
												// longitude values must convert to Double, or the
												// cast below fails.
												Object targetValue = GraphicsUtil.convertStringFieldValue(strVal,
														targetField, fields);

												if (targetValue != null) {
													try {
														if (targetField.equals(latitudeField)) {
															latitude = (Double) targetValue;

														} else if (targetField.equals(longitudeField)) {
															longitude = (Double) targetValue;
														}

													} catch (ClassCastException e) {
														Log.w("ArcGIS",
																"Failed to parse latiude/longitude of one CSV record",
																e);
														// Stops reading this row's remaining columns, and
														// the coordinate that failed to cast is not
														// assigned.
														break;
													}

													attributes.put(targetField, targetValue);
												}
											} catch (NumberFormatException ex) {
												Log.w("ArcGIS",
														"Failed to parse the property of one CSV record", ex);
											}
										}

										// Rows lacking either coordinate are dropped silently.
										// Point takes x as longitude and y as latitude.
										if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
											points.add(new Point(longitude, latitude));
											records.add(attributes);
											count++;
											if (recordBatch != null && recordBatchSize > 0) {
												// With a batch size of 1000, graphics are added
												// after every 1000 located rows. Fresh lists are
												// then started rather than reusing the ones just
												// handed over.
												if (count == recordBatchSize) {
													// add the graphics
													recordBatch.addRecords(points, records);
													count = 0;
													points = new ArrayList<Point>();
													records = new ArrayList<Map<String, Object>>();
												}
											}
										}
									}
								}
							}

						}
						// Resets the count only once a record is complete, so a multi-line record
						// is counted as a whole.
						quoteCount = 0;
					}
				}
			} catch (Exception ex) {
				Log.e("ArcGIS", "Failed to parse the CSV file", ex);
			} finally {
				if (br != null) {
					try {
						br.close();
						if (deleteAfterParse) {
							// Deletion happens only if close succeeded.
							csvFile.delete();
						}
					} catch (IOException e) {
						Log.w("ArcGIS", "Failed to close the input stream!");
					}
				}

			}
		} catch (Exception e) {
			Log.e("ArcGIS", "Failed to parse the CSV file", e);
		}

		if (recordBatch != null) {
			// Flushes the remaining rows. This also runs after a parse error, so rows read before
			// the failure are still added.
			recordBatch.addRecords(points, records);
		}
	}

	/**
	 * Checks group 1, then group 3, then group 2. Doubled quotes inside a value are collapsed to
	 * one, so a""b becomes a"b.
	 */
	private String[] splitFields(String record, Pattern p) {
		Matcher matcher = p.matcher(record);
		ArrayList<String> fields = new ArrayList<String>();
		while (matcher.find()) {
			String val = null;
			if (matcher.group(1) != null) {
				val = matcher.group(1);
			} else if (matcher.group(3) != null) {
				val = matcher.group(3);
			} else {
				val = matcher.group(2);
			}

			if (val.contains("\"\"")) {
				val = val.replace("\"\"", "\"");
			}
			fields.add(val);
		}
		return fields.toArray(new String[1]);
	}

	private class RecordBatch {

		int batchSize = -1;

		RecordBatch(int size) {
			batchSize = size;
		}

		int getBatchSize() {
			return this.batchSize;
		}

		void addRecords(List<Point> points, List<Map<String, Object>> records) {
			// The final flush may find nothing left, for example when the row count is an exact
			// multiple of the batch size.
			if (points.isEmpty()) {
				return;
			}

			SpatialReference inputSR = CSVLayer.this.getSpatialReference();

			ArrayList<Graphic> graphics = new ArrayList<Graphic>();
			for (int i = 0; i < points.size(); i++) {
				Point pt = points.get(i);
				// Each point is projected from its longitude and latitude into the layer's spatial
				// reference. An empty result skips that row, and records stays index-aligned with
				// points.
				Point mapPoint = GeometryEngine.project(pt.getX(), pt.getY(), inputSR);
				if (mapPoint.isEmpty()) {
					Log.i("ArcGIS", "The location of the CSV record can not be projected into map's SR.");
				} else {
					graphics.add(new Graphic(mapPoint, null, records.get(i)));
				}
			}
			Graphic[] gArray = graphics.toArray(new Graphic[] {});
			// Adds the whole batch to this feature layer in one call.
			addGraphics(gArray);

		}

	}

}
