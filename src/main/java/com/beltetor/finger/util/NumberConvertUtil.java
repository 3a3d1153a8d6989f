/*
 * Converts a whole number from 0 to 99999 into Chinese numerals. toConverZH calls the recursive
 * toCH, which splits off the highest digit, names it with getCH plus the place word, and recurses
 * on the remainder. A 零 is inserted when the remainder skips a place. toConverZH then trims the
 * leading 一 for ten to nineteen.
 */
package com.beltetor.finger.util;

public class NumberConvertUtil {    
    //将整型数字转化为中文形式
    public static String toConverZH(Integer intInput)
    {
        // A null input throws NullPointerException here, when toCH calls toString on it.
        String sd = toCH(intInput);
        // Drops the leading "一" for 10 to 19, so 10 gives "十" and 11 gives "十一".
        if (intInput >= 10 && intInput < 20)
            sd = sd.substring(1);
        return sd;
    }


    //按位数递归转化整型数字
    private static String toCH(Integer intInput)
    {
        // The branch is chosen by the decimal digit count, so 305 (three characters) goes to the
        // hundreds case.
        String si = intInput.toString();
        String sd = "";
        if (si.length() == 1)
        {              //个
            sd += getCH(intInput);
            return sd;
        }
        if (si.length() == 2)
        {       //十
            if (si.substring(0, 1) == "1")
                sd += "十";
            else
                sd += getCH(intInput / 10) + "十";

            // The ones digit is added by recursion, and a zero ones digit adds nothing because
            // getCH(0) is empty, so 20 gives 二十 and 23 gives 二十三.
            sd += toCH(intInput % 10);

        }
        else if (si.length() == 3)
        {  //百
            sd += getCH(intInput / 100) + "百";
            // A remainder with fewer digits than the tens place needs gets a 零, and a zero
            // remainder adds nothing: 105 gives 一百零五, while 100 gives 一百.
            if (String.valueOf(intInput % 100).length() < 2 && intInput % 100 != 0)
                sd += "零";
            sd += toCH(intInput % 100);
        }
        else if (si.length() == 4)
        {  //千
            sd += getCH(intInput / 1000) + "千";
            // For example, 1005 gives 一千零五 and 1050 gives 一千零五十, since both remainders have fewer
            // than three digits.
            if (String.valueOf(intInput % 1000).length() < 3 && intInput % 1000 != 0)
                sd += "零";
            sd += toCH(intInput % 1000);

        }
        else if (si.length() == 5)
        {  //万
            sd += getCH(intInput / 10000) + "万";
            // For example, 10200 has remainder 200, which has three digits, fewer than four, so
            // the result is 一万零二百.
            if (String.valueOf(intInput % 10000).length() < 4 && intInput % 10000 != 0)
                sd += "零";
            sd += toCH(intInput % 10000);
        }

        // Inputs of six or more digits match no branch and come back as an empty string, and 0
        // also gives an empty string.
        return sd;
    }


    /**
     * Passes false, so a digit of 1 keeps its 一.
     */
    private static String getCH( int input) { return getCH(input, false); }

    /// <summary>
    /// 将输入的单个数字转化成中文形式
    /// </summary>
    /// <param name="input">需要转化的数字</param>
    /// <param name="ignoreOne">是否忽略数字1</param>
    /// <returns>转化后的中文字符串</returns>
    private static  String getCH(int input, boolean ignoreOne)
    {
        String sd = "";
        // Only 1 to 9 have cases, so 0 or any other value leaves sd empty.
        switch (input)
        {
            case 1:
                sd = "一";
                // ignoreOne changes the result only for the digit 1.
                if (ignoreOne)
                    sd = "";
                break;
            case 2:
                sd = "二";
                break;
            case 3:
                sd = "三";
                break;
            case 4:
                sd = "四";
                break;
            case 5:
                sd = "五";
                break;
            case 6:
                sd = "六";
                break;
            case 7:
                sd = "七";
                break;
            case 8:
                sd = "八";
                break;
            case 9:
                sd = "九";
                break;
        }
        return sd;
    }
    
}
