/*
 * Builds request signatures: GetSign sorts "key=value" strings, keeps those with both a key and a
 * value, joins them with '&', appends the given key pair and returns the uppercase MD5 hex, which
 * getFileMD5 computes.
 */
package main.box.logical;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public class LSign {

	public static String GetSign(List<String> list ,String Key,String KeyValue){
		String signS = "";
		try{
			// Sorts the caller's list in place, so its order changes.
			Collections.sort(list);
			for (String data : list) {
				if(isCheckSign(data)){
					signS+=data+"&";
				}
			}
			return getFileMD5(signS+Key+"="+KeyValue).toUpperCase();
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public static  boolean isCheckSign(String paramName){
		boolean isCan = false;
		try{
			String[] nameArr = paramName.split("=");
			// "a" and "a=" give one part, "=b" has an empty key, so all three are dropped; "a=b=c"
			// passes because only the first two parts are checked.
			if(nameArr.length==1||nameArr[0].equals("")||nameArr[1].equals("")){
				isCan = false;
			}else{
				isCan = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isCan;
	}

	public static String getFileMD5(String content)  {
		try{
			String md5Str = null;
			byte[] data = content.getBytes();
			if(data!=null){
				StringBuffer buffer = new StringBuffer("");
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
					md.update(data,0,data.length);
					byte[] buff = md.digest();
					for (int i = 0; i < buff.length; i++) {
						int c = buff[i];
						if (c < 0) {
							c += 256;
						}
						// Pads small bytes so each gives two hex digits, e.g. 10 becomes "0a",
						// making the digest 32 characters.
						if (c < 16) {
							buffer.append("0");
						}
						buffer.append(Integer.toHexString(c));
					}
				}catch (Exception e){
					e.printStackTrace();
					return md5Str;
				}
				md5Str = buffer.toString();
			}
			return md5Str;
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

}
