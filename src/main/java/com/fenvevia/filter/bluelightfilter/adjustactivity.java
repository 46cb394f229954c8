package com.fenvevia.filter.bluelightfilter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Day-time filter settings screen. The seekbar sets the day alpha and previews it as the window
 * background. applyo saves the value and cancelo resets it.
 */
public class adjustactivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	public SeekBar alphabar;
	public int alpha;
	public SharedMemoryDay shareday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adjust_main);
		shareday = new SharedMemoryDay(this);
		alphabar=findViewById(R.id.A);
		alphabar.setOnSeekBarChangeListener(this);
		alpha=shareday.getAlpha(); // restore saved day alpha
		alphabar.setProgress(alpha);
		colorupdate();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		TextView alpha_display =findViewById(R.id.alpha_display);
		alpha_display.setText(String.valueOf(progress));
		alpha=progress;
		colorupdate();
	}

	public void colorupdate(){
		getWindow().setBackgroundDrawable(new ColorDrawable(SharedMemoryDay.getColor(alpha,0,0,0)));
	}
	public void onStartTrackingTouch(SeekBar ab) { }
	public void onStopTrackingTouch(SeekBar ab) { }

	@Override
	public void onBackPressed(){
		startActivity(new Intent(this,MainActivity.class));
		finish();
	}

	// reset day alpha, restart the filter service for the current time if the switch is on, then close
	public void cancelo(View v)
	{
		shareday.setAlpha(120);
		if(shareday.getswitch()){
			MainActivity.startfilter(this);
		}
		finish();
	}

	// save day alpha, restart the filter service for the current time if the switch is on, then close
	public void applyo(View v)
	{
		shareday.setAlpha(alpha);
		if(shareday.getswitch()){
			MainActivity.startfilter(this);
		}
		finish();
	}
}
