/*
 * Top-level Gson mapping of an info-screen response: a status value plus the nested content under
 * "infoscreen".
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class InfoScreenDTO {
	@SerializedName("status")
	public StatusType status;

	@SerializedName("infoscreen")
	public InfoScreenContentDTO content;

	public static final String KEY_STATUS = "status";

}
