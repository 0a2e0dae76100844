/*
 * Normalises text for keyword matching: it uppercases the text, maps a fixed set of accented
 * capitals to plain letters, and tests whether a keyword occurs in a message.
 */
package cz.velbero.android.HasiciSMS;

public class MyString {
	
	
	
	public String RemoveSpaces(String s) {
		return s.replaceAll(" ", ""); 
	}
	
	
	/**
	 * Uppercasing comes first, so only capital accented letters need mapping. Each pattern is one
	 * literal letter, so replaceAll's regex handling changes nothing.
	 */
	public String RemoveDiacritics(String s) {
		String teststr = s.toUpperCase();
		
		teststr = teststr.replaceAll("Ě", "E");
		teststr = teststr.replaceAll("Š", "S");
		teststr = teststr.replaceAll("Č", "C");
		teststr = teststr.replaceAll("Ř", "R");
		teststr = teststr.replaceAll("Ž", "Z");
		teststr = teststr.replaceAll("Ý", "Y");
		teststr = teststr.replaceAll("Á", "A");
		teststr = teststr.replaceAll("Í", "I");
		teststr = teststr.replaceAll("É", "E");
		teststr = teststr.replaceAll("Ú", "U");
		teststr = teststr.replaceAll("Ů", "U");
		teststr = teststr.replaceAll("Ň", "N");
		teststr = teststr.replaceAll("Ť", "T");
		teststr = teststr.replaceAll("Ó", "O");
		teststr = teststr.replaceAll("Ď", "D");
		teststr = teststr.replaceAll("Ľ", "L");
		
		return teststr;
	}
	
	
	/**
	 * Spaces are removed only from the keyword, so "a b" becomes "AB" and matches only where the
	 * message has those letters next to each other. An empty keyword always matches.
	 */
	public boolean TestMessage(String message, String keyword) {
		message=this.RemoveDiacritics(message);
		keyword=this.RemoveDiacritics(this.RemoveSpaces(keyword));
		return message.contains(keyword);
	}
	
	
	

}
