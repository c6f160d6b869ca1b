package com.ralrozo.about;

/**
 * Receives clicks from a SpriteButton.
 */
public interface ButtonListener {
	/**
	 * Called when a press that started inside the button is released inside it.
	 */
	public void onClick(SpriteButton button);
}
