/*
 * Displays the contents of a scenario file whose path arrives in the launching intent, reformatted
 * as indented JSON. onCreate reads the whole file synchronously on the UI thread. It then passes
 * the text through a single-pass formatter that adds line breaks and tab indentation around
 * braces, brackets and commas outside string literals, and puts the result in a text view. A read
 * failure is printed and leaves an empty or partial string, which is shown as is.
 */
package com.drabeza.playkids.activities.secretScreen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabeza.playkids.R;
import com.drabeza.playkids.activities.base.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class ScenarioActivity extends BaseActivity implements View.OnClickListener
{
	
	private TextView backTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_scenario_layout);
		

		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		
		backTextView = (TextView)findViewById(R.id.ss_scenario_back);
		backTextView.setOnClickListener(this);
		
		TextView scenarioTextView = (TextView)findViewById(R.id.ss_scenario_text);
		FillContentData(scenarioTextView);
		
	}
	
	/**
	 * The file read happens on the UI thread before the screen is shown, so a large file delays
	 * display.
	 */
	private void FillContentData(TextView scenarioTextView)
	{
		Bundle bundle = getIntent().getExtras(); 
		// The path comes from SecretScreenActivity, which puts EXTRA_SCENARIO_FILE_PATH when
		// starting this screen.
		String filePath = bundle.getString(SecretScreenActivity.EXTRA_SCENARIO_FILE_PATH);
		String json = formatJsonString(ReadTextFile(filePath));
		scenarioTextView.setText(json);
	}
	
	/*
	 * Reads a text file.
	 * 
	 * @param filePath: Absolute path to the file.
	 * 
	 * @return: File content.
	 *  
	 */
	private String ReadTextFile(String filePath)
	{
		// Stays "" if the file cannot be opened; if reading fails partway, the lines read so far
		// are returned.
		String returnValue = "";
		
		FileInputStream fis = null;
		 
		try
		{
		    File file = new File(filePath);
		    fis = new FileInputStream(file);
		    BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		    String line = br.readLine();
		 
		    while (line != null)
		    {
		        // readLine drops line terminators and nothing is added back, so the lines are
		        // joined directly; formatJsonString supplies the layout afterwards.
		        returnValue += line;
		        line = br.readLine();
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		    try
		    {
		        if (fis != null)
		        {
		        	fis.close();
		        }
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		    }
		    
		}
		
		return returnValue;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == backTextView.getId())
		{
			finish();
		}
	}
	
	private String formatJsonString(String json) 
	{
	    String jsonAsText = "";
	 
	    // Null, empty or whitespace-only input all produce "".
	    if (StringUtils.isBlank(json)) 
	    {
	        jsonAsText = "";
	    } 
	    else 
	    {
	        char letter;
	        boolean insideQuotes = false;
	        int charNumber = 0;
	        String tab = "";
	 
	        StringBuilder sb = new StringBuilder();
	 
	        // True right after an unpaired backslash, so the next quote is treated as part of a
	        // string and not as its end.
	        boolean escapeCharFound = false;
	 
	        while (charNumber < json.length()) 
	        {
	            letter = json.charAt(charNumber);
	 
	            switch (letter) 
	            {
		            // A quote toggles string state only when not escaped; in "a\"b" the middle
		            // quote keeps insideQuotes true.
		            case '\"':
				            if (!escapeCharFound) 
				            {
				                insideQuotes = !insideQuotes;
				                escapeCharFound = false;
				            }
				            else
				            {
				                escapeCharFound = false;
				            }
				            break;
		 
		            // A second backslash clears the flag, so in "x\\" the closing quote still ends
		            // the string.
		            case '\\':
				            if (!escapeCharFound)
				            {
				                escapeCharFound = true;
				            }
				            else
				            {
				                escapeCharFound = false;
				            }
				            break;
		 
		            default:
		                    escapeCharFound = false;
		                    break;
	            }
	 
	            // Characters inside strings, and escape backslashes, are copied unchanged with no
	            // indentation.
	            if (insideQuotes || escapeCharFound) 
	            {
	                sb.append(letter);
	            }
	            else 
	            {
	                switch (letter) 
	                {
		                case '{':
		                case '[':
		                        // Example trace: {"a":[1,2]} becomes
		                        // "\n{\n\t\"a\":\n\t[\n\t\t1,\n\t\t2\n\t]\n}", so the output
		                        // always starts with a line break when the input begins with a
		                        // brace.
		                        sb.append("\n" + tab + letter + "\n");
		                        tab = tab + "\t";
		                        sb.append(tab);
		                        break;
			            
		                case ']':
		                case '}':
		                        // Removes one tab per closing bracket; at depth zero the tab
		                        // string is empty and stays empty.
		                        tab = tab.replaceFirst("\t", "");
		                        sb.append("\n" + tab + letter);
		                        break;
			            
		                case ',':
		                        sb.append(letter + "\n" + tab);
		                        break;
			            
		                default:
		                        sb.append(letter);
		                        break;
	                }
	            }
	 
	            charNumber++;
	            
	        }
	 
	        jsonAsText = sb.toString();
	    }
	 
	    return jsonAsText;
	}
	
}
