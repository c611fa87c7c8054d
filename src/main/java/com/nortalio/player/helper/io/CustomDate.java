/*
 * Formats Date values into strings and decides whether data saved earlier may still be used by
 * comparing the saved date string with the current one. compareTime reads the date through
 * PreferenceStore and needs it in the four-part, space-separated form getDateFormat returns for
 * any key other than "h" or "d". Each method catches its own exceptions and falls back to "" or
 * false.
 */
package com.nortalio.player.helper.io;

import android.content.Context;
import android.util.Log;

import com.nortalio.player.helper.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CustomDate {
    private final String LOG_TAG = CustomDate.class.getSimpleName();


    public String getDateFormat(Date date,String hourOnly){
        String getResult = "";
        try {
            // The pattern gives four dash-separated fields: day, month, year and an unpadded hour
            // joined to the locale's am/pm marker, such as "3PM", so the split yields four parts.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy-ha");//a is for am/pm
            String sdFormat = format.format(date);
            Log.i(LOG_TAG, "Date initial format " + sdFormat);
            String[] newFormat = sdFormat.split("-");
            Log.i(LOG_TAG, "Format: " + Arrays.toString(newFormat) + " format word: " + sdFormat);
            // A null hourOnly throws here and, through the catch, yields "".
            if(hourOnly.equals("h")){
               getResult = newFormat[3];
            }
            else if(hourOnly.equals("d")){//day format d m y
                getResult =  newFormat[0] + " " + newFormat[1] + " " + newFormat[2];
            }
            else {
                getResult =  newFormat[0] + " " + newFormat[1] + " " + newFormat[2] + " " + newFormat[3];
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOG_TAG, "Error on date format: "+ e.getMessage());
            getResult =  "";
        }
        Log.i(LOG_TAG, "Date formatted: "+ getResult);
        return getResult;
    }

    public String getPostTime(Date date){
        String getResult = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy-hh:mm:ss a");
            getResult = format.format(date);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOG_TAG, "Error on date format: "+ e.getMessage());
            getResult =  "";
        }
        Log.i(LOG_TAG, "Date formatted: "+ getResult);
        return getResult;
    }

    public boolean compareTime(Context ctx){
        // true when the saved date is less than a day old and has the same am/pm as now
        boolean allowOldData = false;
        try{
            String saveDate = new PreferenceStore().getSavedDATE(ctx);
            Log.i(LOG_TAG,"date saved: "+ saveDate);
            String currentDate =  getDateFormat(new Date(),"");
            // An empty saved date, as before any save, leaves the result false.
            if(!saveDate.isEmpty() && !currentDate.isEmpty()){
                String[] separate = saveDate.split(" ");
                Calendar calendar = Calendar.getInstance();
                // Only the date fields are replaced, so calendar keeps the current time of day and
                // the difference is close to whole days; a date saved earlier today truncates to
                // 0.
                calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(separate[0]));
                calendar.set(Calendar.MONTH, (Integer.valueOf(separate[1]) - 1));
                calendar.set(Calendar.YEAR, Integer.valueOf(separate[2]));

                Calendar calendar2 = Calendar.getInstance();
                long different = calendar2.getTimeInMillis() - calendar.getTimeInMillis();
                long day = TimeUnit.DAYS.convert(different,TimeUnit.MILLISECONDS);
                Log.i(LOG_TAG,"Date diff: "+ day);

                if(day == 0){
                    String[] str = saveDate.split(" ");
                    // Stripping digits leaves only the marker, so "3PM" becomes "PM" and the check
                    // is whether both times fall in the same half of the day.
                    String getSaveHour = str[3].replaceAll("(\\d)*","");
                    Log.i(LOG_TAG,"1 Hour: "+ str[3] + " digit: "+ getSaveHour);
                    String[] currentDate2 =  currentDate.split(" ");
                    String currentHour = currentDate2[3].replaceAll("(\\d)*","");
                    Log.i(LOG_TAG,"2 Hour: "+ currentDate2[3] + " digit: "+ currentHour);
                    allowOldData = getSaveHour.equalsIgnoreCase(currentHour);
                    Log.i(LOG_TAG,"Hours getSaveHour: "+ getSaveHour + " currentHour: "+ currentDate);
                }
            }

        }catch (Exception e){
            // A saved string with fewer than four parts or a non-numeric date field lands here and
            // leaves the result false.
            e.printStackTrace();
        }
        Log.i(LOG_TAG,"AllowOldData: " + allowOldData);
        return allowOldData;
    }
}
