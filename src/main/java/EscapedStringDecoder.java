/*
 * Turns a reply line with '~' escapes back into a string. Each '~' followed by two hex digits
 * becomes one byte, the result is written over the front of the same array, and it is read as a
 * length-prefixed modified UTF-8 string.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class EscapedStringDecoder {

	private static int escapeChar = 126; //ascii of '~'
	
	//assume the len decoded string is smaller than original encoded string
	public String decode(byte[] bytes, int len) throws IOException {	
		int k = 0;
		int i = 0;
		
		while (i < len) {
			byte b = bytes[i++];
			int value;
					
			//check if it's escaped byte
			if (b == escapeChar && i < (len - 1)) {
				
				byte b1 = bytes[i++];
				int value1 = 0;
				if (b1 >= 97){
					value1 = b1 - 97 + 10;
				}
				else {
					value1 = b1 - 48;
				}
				
				byte b2 = bytes[i++];
				int value2 = 0;
					
				if (b2 >= 97) {
					value2 = b2 - 97 + 10;
				}
				else {
					value2 = b2 - 48;
				}
				
				// For example "~4f" gives 4*16+15 = 79.
				value = (value1 * 16) + value2;
													
			}
			else {
				value = b;
								
			}
							
			bytes[k++] = (byte)value;
						
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 0, k);									
		return (new DataInputStream(bais)).readUTF();
	}
}
