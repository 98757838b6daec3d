/*
 * Shows the About page of the More tab by reusing the shared othermore layout. It hides the
 * download and record sections, makes the blank label invisible, sets the title to the About
 * string and appends the inflated about layout to linearOther. onCreate must set the layout before
 * init, because init looks up every view and then setAttribute fills them in.
 */
package com.letv.android.client.music.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.util.LetvLog;

public class MoreAbout extends BaseActivity
{
	private Button btnReturn = null; // 返回按钮
	private TextView txtSetTitle = null; // 标题
	private LinearLayout linearDown = null;
	private LinearLayout linearRecord = null;
	private LinearLayout linearOther = null;
	private TextView txtblank = null;
	/**
	 * Loaded in init before setAttribute reads it for the title.
	 */
	private String titleAbout = null;

	@Override
	protected void release()
	{
		super.release();

		this.btnReturn = null;
		this.txtblank = null;
		this.txtSetTitle = null;
		this.linearDown = null;
		this.linearOther = null;
		this.linearRecord = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.othermore);

		this.setTabWidgetFocusAttr(MORE);
		this.init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setTabWidgetFocus(MORE);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		LetvLog.d("MoreAbout", "onDestroy");
		super.onDestroy();
	}

	protected void init()
	{
		this.titleAbout = this.getString(R.string.MoreActivity_About);

		this.linearDown = (LinearLayout) this.findViewById(R.id.linearDown);
		this.linearRecord = (LinearLayout) this
				.findViewById(R.id.linearRecord);
		this.btnReturn = (Button) this.findViewById(R.id.btnReturn);
		this.txtSetTitle = (TextView) this.findViewById(R.id.txtSetTitle);
		this.txtblank = (TextView) this.findViewById(R.id.txtblank);
		this.linearOther = (LinearLayout) this
				.findViewById(R.id.linearOther);

		this.btnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The return button is treated as a back key press with a null event, so it
				// behaves the same as this activity's back key handling.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		this.setAttribute();
	}

	protected void setAttribute()
	{
		this.linearDown.setVisibility(LinearLayout.GONE);
		this.linearRecord.setVisibility(LinearLayout.GONE);
		// INVISIBLE rather than GONE keeps the blank label's space in the layout.
		this.txtblank.setVisibility(TextView.INVISIBLE);
		this.txtSetTitle.setText(this.titleAbout);
		this.linearOther.addView(this.getAboutView());
	}

	private LinearLayout getAboutView()
	{
		LinearLayout linearViewAbout = null;
		LinearLayout.LayoutParams linearViewAboutParams = null;
		try
		{
			// Both dimensions fill the parent, so the about content takes the whole linearOther
			// area.
			linearViewAboutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// The layout is inflated with no parent, so its layout params are set by hand before
			// the view is added.
			linearViewAbout = (LinearLayout) this.getLayoutInflater().inflate(
					R.layout.about, null);
			linearViewAbout.setLayoutParams(linearViewAboutParams);
		} catch (Exception e)
		{
			e.printStackTrace();
			LetvLog.d("MoreAbout", "About Exception:" + e.toString());
		}
		// This is null when the inflation or the cast threw; the exception is only printed and
		// logged.
		return linearViewAbout;
	}
}
