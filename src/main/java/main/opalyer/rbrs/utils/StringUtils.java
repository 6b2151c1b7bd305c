/*
 * String helpers: an emptiness check where null and "" count as empty but whitespace does not,
 * regex removal that passes null through, and Han-to-pinyin conversion.
 */
package main.opalyer.rbrs.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 删除所有匹配 regex 的部分
     */
    public static String regexReplace(String input, String regex) {
        return input == null ? null : input.replaceAll(regex, "");
    }

    /**
     * 汉字转为拼音, 其余字符不变
     */
    public static String getPY(String input) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // Input must not be null. Each Han character takes its first toneless reading, so "中a"
        // gives "zhonga"; a character with no reading, or a failed lookup, is kept as it is.
        for (char c : input.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
