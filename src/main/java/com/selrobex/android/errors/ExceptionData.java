/*
 * Wraps one exception with a set of string key/value notes and turns both into form parameters for
 * an error report. A caller builds it with the exception and attaches notes through
 * addAdditionalInfo. Later, populate appends the message, the printed stack trace and every note
 * to a shared parameter list, using an index to keep the names of different exceptions apart.
 */
package com.selrobex.android.errors;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExceptionData
{
    private Exception ex;
    /**
     * Keyed by note name. A repeated key overwrites the earlier value, and values are never null
     * because addAdditionalInfo replaces null with an empty string.
     */
    HashMap<String, String> additionalInfo = new HashMap<String, String>();

    public ExceptionData(Exception ex)
    {
        this.ex = ex;
    }

    public Exception getException()
    {
        return ex;
    }

    /**
     * Follows getCause links to the innermost throwable: A caused by B caused by C returns C, and
     * an exception with no cause returns itself.
     */
    public Throwable getRootCause()
    {
        Throwable t = ex;
        if (t == null)
            return null;
        while (t.getCause() != null)
            t = t.getCause();
        return t;
    }

    public void addAdditionalInfo(String key, String value)
    {
        if (key == null) return;

        if (value == null)
            value = "";
        additionalInfo.put(key, value);
    }

    public void addAdditionalInfo(String[][] info)
    {
        if (info == null) return;

        for (int i=0; i<info.length; i++)
        {
            // Rows that are null or are not exactly a name/value pair are skipped, so
            // {{"a","1"},{"b"}} adds only a.
            if ((info[i] == null) || (info[i].length != 2)) 
                continue; 
            addAdditionalInfo(info[i][0], info[i][1]);
        }
    }

    public String[][] getAdditionalInfo()
    {
        String[][] values = new String[additionalInfo.size()][];
        String[] names = null;

        names = additionalInfo.keySet().toArray(new String[values.length]);
        // Names are sorted so the row order does not depend on HashMap iteration. Each row is
        // {name, value}.
        Arrays.sort(names);

        for (int i=0; i<names.length; i++)
            values[i] = new String[]{names[i], additionalInfo.get(names[i])};
            
        return values;
    }
    
    
    /**
     * The index decides the parameter suffix: index 0 gives EXCEPTION, STACKTRACE and
     * ADDITIONAL_key, and index 1 gives EXCEPTION_2, STACKTRACE_2 and ADDITIONAL_2_key. Notes are
     * added even when the exception is null.
     */
    public void populate(int idx, List<NameValuePair> urlParms, Context ctx)
    {
        if (ex != null)
        {
            String msg = ex.getMessage();
            if (msg != null)
            urlParms.add(new BasicNameValuePair("EXCEPTION"+(idx == 0 ? "" : "_"+(idx+1)) , ex.getMessage()));

            String stackTrace = getStackTrace(ex); 
            if (stackTrace != null) 
            urlParms.add(new BasicNameValuePair("STACKTRACE"+(idx == 0 ? "" : "_"+(idx+1)), stackTrace));
        }

        String[][] additionalInformation = getAdditionalInfo();
        for (int i = 0; i < additionalInformation.length; i++) 
        urlParms.add(new BasicNameValuePair("ADDITIONAL"+(idx == 0 ? "" : "_"+(idx+1)) + "_" + additionalInformation[i][0], additionalInformation[i][1]));
    }
    
    /**
     * Captures exactly what printStackTrace prints, including the cause chain, as an in-memory
     * string.
     */
    private static String getStackTrace(Throwable aThrowable) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
      }    

}
