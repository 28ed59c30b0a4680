/*
 * Derives gender and age from a resident ID number: gender from the parity of one digit, and age
 * as a plain year difference from the birth year embedded in the number.
 */
package cn.melreza.app.gansu.util;

import android.text.TextUtils;

import java.util.Calendar;

public class GetAgeByIdCardUtil {
    public static String getGenderByIdCard(String IdCard) {
        if (!TextUtils.isEmpty(IdCard)) {
            // Takes the 17th character (index 16); an odd digit means male and an even one female,
            // e.g. '3' gives 3 % 2 = 1 and "男".
            String result = IdCard.substring(16, 17);
            int flag = Integer.parseInt(result) % 2;
            if (flag != 0) {
                //               男性
                return "男";
            } else {
                //女性
                return "女";
            }
        } else {
            return "未知";
        }
    }

    /**
     * 通过身份证号获取年龄
     *
     * @param CardID：身份证号
     */
    public static Integer getBirAgeSex(String CardID) {
        // Stays null unless the number has 15 or 18 characters and passes the digit check.
        Integer age = null;
        boolean flag = true;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        char[] number = CardID.toCharArray();
        // 判断是否为数字（18位时不含第18位校验值）
        if (number.length == 15) {
            // Once one character fails, flag stays false for the rest of the loop.
            for (int i = 0; i < number.length; i++) {
                if (flag) {
                    flag = Character.isDigit(number[i]);
                } else {
                    flag = false;
                }
            }
        } else if (number.length == 18) {
            // The 18th character is left out because it is a check value that need not be a digit.
            for (int i = 0; i < number.length - 1; i++) {
                if (flag) {
                    flag = Character.isDigit(number[i]);
                } else {
                    flag = false;
                }
            }
        }
        // 根据身份证号分别按15位、18位身份证号计算年龄
        if (flag && CardID.length() == 15) {
            // 15-digit numbers carry a two-digit year at index 6–7, prefixed with "19"; 18-digit
            // ones carry four digits at index 6–9, e.g. "1990" gives the current year minus 1990,
            // whatever the month and day.
            age = year - Integer.parseInt("19" + CardID.substring(6, 8));
        } else if (flag && CardID.length() == 18) {
            age = year - Integer.parseInt(CardID.substring(6, 10));
        }
        return age;
    }
}
