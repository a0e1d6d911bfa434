/*
 * Gson mapping of the "Twitter" social entry, which carries only its link.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class TwitterDTO {
	@SerializedName("link")
	public String link;
}
