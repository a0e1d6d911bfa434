/*
 * Gson mapping of one application entry: its name, short and long descriptions, and two link
 * strings, read from snake_case JSON keys.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class ApplicationDTO {
	@SerializedName("name")
	public String name;

	@SerializedName("short_description")
	public String shortDescription;

	@SerializedName("description")
	public String description;

	@SerializedName("appstore_link")
	public String appstoreLink;

	@SerializedName("coverflow_link")
	public String coverflowLink;
}
