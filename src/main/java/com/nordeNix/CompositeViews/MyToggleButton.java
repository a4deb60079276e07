/*
 * Wraps an inflated composite view, looking up its text view and switch button once in the
 * constructor so later calls reach them directly. Click listeners go to the button, text goes to
 * the label, and visibility applies to the whole composite.
 */
package com.nordeNix.CompositeViews;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

/**<PRE>
 * MyToggleButton: Wraps a composite view consisting of a text view and a switch button.
 * </PRE>
 * 
 */
public class MyToggleButton {

	protected static final boolean DEBUG = Constants.CONST_globalDebug;

	TextView tv;
	Button b;
	View theCompositeView;
	
	public MyToggleButton(View theCompositeView) {
		tv = (TextView)theCompositeView.findViewById(R.id.textView);
		b = ((Button)theCompositeView.findViewById(R.id.switchBtn));
		this.theCompositeView = theCompositeView;
	}

	public void setOnClickListener(View.OnClickListener oCL) {
		b.setOnClickListener(oCL);
	}
	
	public void setText(String newText) {
		// A null text is replaced by "" so the label is never handed null.
		if (newText == null || newText.length()==0) newText = "";
		tv.setText(newText);
	}
	
	public void setVisibility(int theVisibility) {
		theCompositeView.setVisibility(theVisibility);
	}
	
	
}
