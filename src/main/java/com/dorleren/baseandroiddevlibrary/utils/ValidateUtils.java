/*
 * Checks user input against fixed patterns, and for ID cards and bank cards also verifies the
 * check digit. Each method returns false for null before matching, and the pattern match runs
 * before any digit arithmetic, so charAt only ever reads characters that were already validated.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：证件号、手机号、密码、银行卡号
 */
public class ValidateUtils {

    /** 18 位居民身份证：地区码 + 出生日期 + 顺序码 + 校验码 */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    /**
     * Weights for the first 17 ID digits; each weight pairs by index with a digit in isIdCard.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11; for example, a remainder of 2 selects X.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** 港澳居民来往内地通行证 H/M + 8 位（旧证另有 2 位换证次数）；香港特区护照 K/H + 8 位 */
    private static final Pattern HK_MACAO = Pattern.compile("^[HMKhmk]\\d{8}(\\d{2})?$");
    /** 台湾居民来往大陆通行证：8 位（旧证 10 位） */
    private static final Pattern TAIWAN = Pattern.compile("^\\d{8}(\\d{2})?$");
    /** 大陆手机号 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 密码：只含字母和数字，且两者都有 */
    private static final Pattern LETTER_DIGIT = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+$");
    /** 银行卡号 15-19 位数字 */
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{15,19}$");

    /**
     * 18 位居民身份证号（含出生日期范围与校验码，末位 x 大小写均可）
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x match the X check code.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * 香港、澳门（证件类型 04、05）：港澳居民来往内地通行证 / 特区护照号码
     */
    public static boolean isIdCard5(String idCard) {
        // A letter H, M or K in either case, then 8 digits, as in H12345678 (9 characters), or 10
        // digits (11 characters).
        return idCard != null && HK_MACAO.matcher(idCard).matches();
    }

    /**
     * 台湾（证件类型 06）：台湾居民来往大陆通行证号码
     */
    public static boolean isIdCard6(String idCard) {
        // Only 8 or 10 digits with no letters, so 12345678 passes and 1234567 fails.
        return idCard != null && TAIWAN.matcher(idCard).matches();
    }

    public static boolean isPhoneNum(String phone) {
        // Eleven digits: a 1, then a digit from 3 to 9, then nine more.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isLetterDigit(String str) {
        // The lookaheads require at least one letter and one digit anywhere, so a1 passes, abc and
        // 123 fail, and any symbol or space fails.
        return str != null && LETTER_DIGIT.matcher(str).matches();
    }

    /**
     * 银行卡号：15-19 位数字且通过 Luhn 校验
     */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !BANK_CARD.matcher(cardNo).matches()) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // Walks from the rightmost digit, which is not doubled, and doubles every second digit to
        // its left; a doubled 8 gives 16, which reduces to 7.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int d = cardNo.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        // The card passes when the total is a multiple of 10.
        return sum % 10 == 0;
    }
}
