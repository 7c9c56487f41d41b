/*
 * Maps the integer type code of a push payload to a push kind; fromCode returns TestForUnsupported
 * for any code outside 1 to 7, including 0.
 */
package com.evvinex.hanon.push;

public enum PushType {
	Debug(1), Message(2), Song(3), Category(4), Album(5), Topic(6), Artist(7), TestForUnsupported(999);
	private PushType(int code) {
		this.code = code;
	}

	public static PushType fromCode(int code) {
		switch (code) {
		case 1:
			return Debug;
		case 2:
			return Message;
		case 3:
			return Song;
		case 4:
			return Category;
		case 5:
			return Album;
		case 6:
			return Topic;
		case 7:
			return Artist;
		default:
			return TestForUnsupported;
		}
	}

	int code;
}
