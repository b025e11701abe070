/*
 * Singleton store for a keyword array split on spaces. setWords ignores empty input, so earlier
 * words stay, and getWords returns null until the first non-empty set.
 */
package hu.calneno.almadiapp.model;

import app.util.Logger;
import app.util.StringUtils;

public final class Keywords {
	private final static Logger.ClassLogger log = Logger.createLogger(Keywords.class,177992788);
	private final static Keywords instance = new Keywords();
	private String[] words;
	private Keywords(){
	}
	public final static Keywords getInstance() {
		return instance;
	}
	public String[] getWords() {
		return words;
	}
	public void setWords(String words) {
		if(StringUtils.isEmpty(words)) {return;}
		this.words = StringUtils.split(words," ",true);
	}
}
