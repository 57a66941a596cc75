/*
 * Lets the user pick a province and city from the bundled database, which fills the number field
 * with the city's code followed by a fixed number, then dials that number and keeps redialing.
 * clickCall starts dialing and sets isStartCall. Each time the activity resumes after a call,
 * onResume starts a three-second MyCount whose onFinish dials again, while count caps the
 * attempts. Back while redialing stops the cycle.
 */
package com.vv.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.vv.ticket.db.ConfigTb;

import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	Context context;
	/**
	 * Fixed part of the dialed number; it is shown at start and appended after each selected
	 * city's code.
	 */
	String staticPhone = "95105105";
	String phone = "";
	boolean isStartCall = false;
	/**
	 * Number of dials made in the current cycle; callPhone raises it and the limit check in
	 * onResume reads it.
	 */
	int count = 0;
	MyCount mc;

	EditText et_phone;
	String[] provinces;
	List<Map<String, String>> cityList;
	ArrayAdapter<String> provinceAdapter;
	ArrayAdapter<String> cityAdapter;
	Spinner provinceSpinner;
	Spinner citySpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		et_phone = findViewById(R.id.et_phone);
		et_phone.setText(staticPhone);

		provinceSpinner = this.findViewById(R.id.Spinner01);
		citySpinner = this.findViewById(R.id.Spinner02);

		ConfigTb tb = new ConfigTb(context);
		// Each map holds one distinct province under the key "province"; the array keeps the query
		// order, so a spinner position indexes it directly.
		List<Map<String, String>> provinceList = tb.queryprovince();
		tb.close();
		if (provinceList.size() > 0) {
			provinces = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				provinces[i] = provinceList.get(i).get("province");
			}
		}
		provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinces);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);

		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String province = provinces[position];
				ConfigTb tb = new ConfigTb(context);
				// The list is kept in a field so citySpinner's listener can map its position back to
				// a row. The citys array keeps the list's order.
				cityList = tb.querycity(province);
				tb.close();
				String[] citys = null;
				if (cityList.size() > 0) {
					citys = new String[cityList.size()];
					for (int i = 0; i < cityList.size(); i++) {
						citys[i] = cityList.get(i).get("city");
					}
				}
				cityAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, citys);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				citySpinner.setAdapter(cityAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes cityList because the adapter's array was built in the same
				// order; for example, a code of 021 yields 021 followed by staticPhone.
				String code = cityList.get(position).get("code");
				et_phone.setText(code + staticPhone);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void clickCall(View view) {
		phone = et_phone.getText().toString();
		// Blank or whitespace-only input shows a toast and starts nothing.
		if (phone.trim().equals("")) {
			Toast.makeText(context, "请输入订票电话", Toast.LENGTH_SHORT).show();
		} else {
			isStartCall = true;
			callPhone();
		}
	}

	// Redials after a countdown when returning from a call, up to a retry limit
	@Override
	protected void onResume() {
		if (isStartCall == true) {
			// Trace: the click dials with count 1, and each later resume with count 1 to 5
			// redials, so the sixth dial leaves count at 6 and the next resume ends the cycle with
			// six dials in all.
			if (count <= 5) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Three seconds, ticking each second; a new timer is made on each resume,
						// and the field keeps only the latest so Back can cancel it.
						mc = new MyCount(3000, 1000);
						mc.start();
					}
				});
			} else {
				isStartCall = false;
				count = 0;
			}
		}

		super.onResume();
	}

	public void callPhone() {
		count++;
		// ACTION_CALL places the call directly, without the dialer's confirmation, and needs the
		// call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			callPhone();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2999 ms left shows 2.
			Toast.makeText(context, millisUntilFinished / 1000 + "秒钟后继续拨号，按返回键退出",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void clickGuan(View view) {
		Uri uri = Uri.parse("http://www.12306.cn/mormhweb");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public void bannerClick(View view) {
		Uri uri = Uri.parse("http://www.promo.example/ymm?sid=qiangpiao");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back during redialing cancels the countdown, clears the flag and counter and consumes the
		// key, so the activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (isStartCall == true)) {
			if (mc != null) {
				mc.cancel();
			}
			isStartCall = false;
			count = 0;
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
