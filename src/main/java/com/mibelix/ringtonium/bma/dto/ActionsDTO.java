/*
 * Gson mapping of the "actions" object, holding its how_app_work entry.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class ActionsDTO {
	@SerializedName("how_app_work")
	public HowAppWorkActionDTO howAppWork;
}
