package org.bukkit;

/** Stand-in for the Bukkit API: colour codes, written from what the plugin calls. */
public final class ChatColor {

	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	/** Turns altColorChar followed by a colour or format code into the section sign and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate){
		char[] text = textToTranslate.toCharArray();
		for(int i = 0; i < text.length - 1; i++){
			if(text[i] == altColorChar && CODES.indexOf(text[i + 1]) >= 0){
				text[i] = '\u00A7';
			}
		}
		return new String(text);
	}
}
