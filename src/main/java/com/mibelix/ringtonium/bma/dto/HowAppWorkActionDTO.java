/*
 * Gson mapping of the how_app_work action, a list of buttons under "buttons".
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HowAppWorkActionDTO {
	@SerializedName("buttons")
	public List<ButtonDTO> buttons;
}
