package app.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式验证
 */
public class PhoneValidator {

    public static boolean isValidPhone(String phone) {
        try {
            Pattern p = Pattern.compile("^1\\d{10}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        } catch (Exception e) {
            return false;
        }
    }
}
