/*
 * Removes blank lines: splits on \n, keeps lines that contain any non-whitespace, and ends each
 * kept line with \n, so "a\n \nb" gives "a\nb\n".
 */
package com.lorveno.codegenerator.util;

import org.apache.commons.lang.StringUtils;

public class LineUtils {


    public static String stripBlankLines(String toStrip){

        String[] split = toStrip.split("\n");
        StringBuilder sb = new StringBuilder();
        for(String s : split){
            if(StringUtils.isNotBlank(s)){
                sb.append(s + "\n");
            }
        }

        return sb.toString();

    }

}
