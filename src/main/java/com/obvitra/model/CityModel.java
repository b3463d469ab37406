/*
 * Holds one city entry whose field names match the keys in the sample JSON record shown below.
 */
package com.obvitra.model;

public class CityModel {

	//[{"LongWord":"赤峰","Name":"赤峰市","Name1":"CI FENG SHI","SysNo":886538,"Word":"赤"}]
	    private String Name;//名称
	    /**
	     * In the sample record, this holds the name in upper-case Latin letters, with spaces
	     * between the words.
	     */
	    private String Name1;
	    private int SysNo;//地理位置系统编号
	    /**
	     * In the sample record, Word is the first character of Name, and LongWord is Name without
	     * its last character.
	     */
	    private String Word;
	    private String LongWord;
		public String getName1() {
			return Name1;
		}
		public void setName1(String name1) {
			Name1 = name1;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			this.Name = name;
		}
		public int getSysNo() {
			return SysNo;
		}
		public void setSysNo(int sysNo) {
			SysNo = sysNo;
		}
		public String getWord() {
			return Word;
		}
		public void setWord(String word) {
			Word = word;
		}
		public String getLongWord() {
			return LongWord;
		}
		public void setLongWord(String longWord) {
			LongWord = longWord;
		}
	    
	    
}
