/*
 * Shows one of two about screens, chosen by the boolean "AboutMe" extra of the launching intent.
 * When it is true, the screen shows the app description rendered from an HTML string resource,
 * with the small line image. When it is false, it shows a plain text resource with the large image
 * instead.
 */
package com.bribedor;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DSAboutUs extends Activity{
	
	TextView textHeader,textDescription;
	Boolean which;
	
	ImageView image1,imageBig;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		
		textHeader=(TextView)findViewById(R.id.textTitle);
		textDescription=(TextView)findViewById(R.id.textDescription);
		image1=(ImageView)findViewById(R.id.imageline);

		imageBig=(ImageView)findViewById(R.id.imageBig);		
		// getExtras() must return a bundle, so the launching intent has to carry at least one
		// extra. A bundle without this key yields false and selects the second screen.
		which=getIntent().getExtras().getBoolean("AboutMe");
		
		String mystring = "Acme Software";
		
		SpannableString content = new SpannableString(mystring);
		content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
		if(which)
		{
			textHeader.setText("About This App");		
			textDescription.setText(Html.fromHtml(getString(R.string.html)));
			image1.setVisibility(View.VISIBLE);
			imageBig.setVisibility(View.GONE);
		}
		else
		{
			textHeader.setText("About Arjun Sir");
			textDescription.setText(getResources().getString(R.string.About_Sandeep));
			image1.setVisibility(View.GONE);
			imageBig.setVisibility(View.VISIBLE);
		}
	}

}
