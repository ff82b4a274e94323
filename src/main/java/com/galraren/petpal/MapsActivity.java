/*
 * Shows the pet's last stored position on a Google map, with a marker whose info window shows its
 * picture and the stored time. onCreate looks the pet up in ServiceBLE's map by the address
 * MainActivity passes. showMarker then installs this activity as the info window adapter, centres
 * the camera and opens the window, which makes the map call getInfoWindow. When both coordinates
 * are 0 it shows a toast and leaves instead.
 */
package com.galraren.petpal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends Activity implements
		GoogleMap.InfoWindowAdapter {

	/** 定位管理器 **/
	private LocationManager mLocationManager;

	/** 定位請求碼 **/
	public final int REQUEST_LOCATION = 91;

	/** 定位資料 **/
	private Location mLocation;

	/** 定義經緯度 **/
	private double location_e;

	private double location_n;

	/** 取得當前位置 **/
	private LatLng mLatLng;

	/** 尋找最佳 Provider **/
	private String bestProvider = LocationManager.GPS_PROVIDER;

	/** 修改標記圖 **/
	private GoogleMap mGoogleMap;

	private final String TAG = MapsActivity.class.getName();

	private TextView mTextView;

	private ImageView mImageViewPhoto;

	private ImageView mImageViewFrame;

	private LinearLayout mLinearLayout;

	private int animal;

	private String time;

	private byte[] photo;

	private String mAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);

		mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.map)).getMap();

		// 取得 mAddress
		mAddress = getIntent().getStringExtra("address");

		/** 找點 **/
		if (mAddress != null && !mAddress.equals("")) {

			// Reached only with a non-empty address; otherwise every field keeps its default,
			// coordinates are 0, and the activity leaves below.
			PetPal mPetPal = ServiceBLE.getServiceBLE().getMap().get(mAddress);

			animal = mPetPal.animal;

			time = mPetPal.time;

			location_n = mPetPal.location_n;

			location_e = mPetPal.location_e;

			mLatLng = new LatLng(location_n, location_e);

			photo = mPetPal.photo;

		}

		// 沒有點位：提示開啟定位並返回
		if (location_e == 0 && location_n == 0) {

			// Both coordinates 0 counts as no position, whether no address came or none was
			// stored. Latitude 0 with a non-zero longitude still shows a marker.
			Toast.makeText(this, "請開啟定位服務", Toast.LENGTH_LONG).show();
			
			// Leaves the same way as the back button; onCreate still runs to its end.
			onBackPressed();


			/** 顯示 **/
		} else {

			showMarker();
		}
	}

	/** 顯示資訊視窗 **/
	@Override
	public View getInfoWindow(Marker marker) {

		// The map calls this for the marker. A new view is inflated on each call, and the view
		// fields are rebound to it.
		View view = LayoutInflater.from(this).inflate(
				R.layout.row_google_map, null, false);

		mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);

		mImageViewFrame = (ImageView) view.findViewById(R.id.imageViewFrame);

		mImageViewPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);

		mTextView = (TextView) view.findViewById(R.id.textViewTime);

		// The font is loaded from assets on every call.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/luckiestguy.ttf");

		mTextView.setTypeface(typeFace);

		mTextView.setText(time);

		// Resetting first means only the chosen animal's background shows; the frame appears only
		// for a photo pet.
		mImageViewPhoto.setImageDrawable(null);
		mImageViewFrame.setVisibility(View.INVISIBLE);
		mLinearLayout.setBackground(null);

		// 背景圖
		switch (animal) {

		case PetPal.DOG:

			mLinearLayout
					.setBackgroundResource(R.drawable.ic_position_message_dog);

			break;

		case PetPal.CAT:

			mLinearLayout
					.setBackgroundResource(R.drawable.ic_position_message_cat);

			break;

		case PetPal.PIG:

			mLinearLayout
					.setBackgroundResource(R.drawable.ic_position_message_pig);

			break;

		case PetPal.OTHER:

			mLinearLayout
					.setBackgroundResource(R.drawable.ic_position_message);

			mImageViewFrame.setVisibility(View.VISIBLE);

			// Decoding here requires photo to be set for a photo pet.
			Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0,
					photo.length);

			mImageViewPhoto.setImageBitmap(bitmap);

			break;

		}

		return view;
	}

	/** 顯示資訊視窗 **/
	@Override
	public View getInfoContents(Marker marker) {

		// The map asks for contents only when getInfoWindow returns null, which it never does
		// here.
		return null;

	}

	/** 顯示 ImageMarker **/
	private void showMarker() {

		// 修改 Marker
		BitmapDescriptor descriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_position_dot);

		// 設置資訊框
		mGoogleMap.setInfoWindowAdapter(this);

		// 顯示資訊視窗
		MarkerOptions options = new MarkerOptions();

		// 設置參數
		options.position(mLatLng);
		options.icon(descriptor);

		// 位移置點位
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 17));

		// showInfoWindow opens the window at once, so getInfoWindow draws it without a tap.
		Marker marker = mGoogleMap.addMarker(options);

		marker.showInfoWindow();

	}

}
