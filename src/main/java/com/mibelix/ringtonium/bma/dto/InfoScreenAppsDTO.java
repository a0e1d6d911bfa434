/*
 * Gson shape of the info screen's application list and the version it belongs to.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InfoScreenAppsDTO {
	@SerializedName("version")
	public Integer version;

	@SerializedName("applications")
	public List<ApplicationDTO> applications;
}
