/*
 * Gson mapping of the inner info-screen object, grouping the app section, actions and social links
 * read from infoscreen, actions and social_data.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class InfoScreenContentDTO {
	@SerializedName("infoscreen")
	public InfoScreenAppsDTO infoscreen;

	@SerializedName("actions")
	public ActionsDTO actions;

	@SerializedName("social_data")
	public SocialDataDTO socialData;
}
