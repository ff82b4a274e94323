/*
 * Lets the user set the pet for the device whose address is read from MainActivity: tapping the
 * cat, dog or pig image, or making a custom photo through the camera. An animal tap writes its
 * value into DeviceDataBase for that address and then posts a message to the static handler. A
 * camera tap starts capture; its result goes to CropPictureActivity, and the cropped image is
 * scaled, stored as a PNG with the OTHER value and announced with UPDATE_UI_OTHER.
 * setFragmentHandler must be called before any tap, or onClick only shows a toast.
 */
package com.galraren.petpal;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.galraren.petpal.model.DeviceDataBase;

import java.io.ByteArrayOutputStream;

import tw.com.welritra.module.Mask.CropPictureActivity;

public class PlaceholderFragment extends Fragment implements View.OnClickListener
{	
	/**
	 * Static, so every instance shares the handler last passed to setFragmentHandler; it stays
	 * null until then.
	 */
	static Handler mHandler = null;
	/**
	 * Filled in onCreateView; while it is null or empty, onClick writes nothing and sends nothing.
	 */
	private String mAddress = "";	
	private ImageView mImageViewCat;
	private ImageView mImageViewDog;
	private ImageView mImageViewPig;
	private ImageView mImageViewCamera;
	private DeviceDataBase mDataBase;
	/**
	 * A result with this code carries an image URI that is passed on to the crop screen, as the
	 * camera path does.
	 */
	public static final int REQUERT_PHOTO = 14;
	public static final int REQUEST_CAMERA = 0;
	public static final int REQUEST_CROP = 15;
	
	public PlaceholderFragment()
	{
	}
	
	public static void setFragmentHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Read on each view creation, so a recreated view picks up MainActivity's current address.
		mAddress = MainActivity.getAddress();
		View rootView = inflater.inflate(R.layout.fragment_main, null, false);
		
		Animation translate_right_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_right_to_left);
		Animation translate_left_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_left_to_right);
	    
	    mImageViewCat = (ImageView) rootView.findViewById(R.id.imageViewCat);
	    mImageViewDog = (ImageView) rootView.findViewById(R.id.imageViewDog);
	    mImageViewPig = (ImageView) rootView.findViewById(R.id.imageViewPig);
	    mImageViewCamera = (ImageView) rootView.findViewById(R.id.imageViewCamera);
	    mImageViewCat.setOnClickListener(this);
	    mImageViewDog.setOnClickListener(this);
	    mImageViewPig.setOnClickListener(this);
	    mImageViewCamera.setOnClickListener(this);
	    
	    mImageViewCat.startAnimation(translate_right_to_left);
	    mImageViewPig.startAnimation(translate_right_to_left);
	    mImageViewDog.startAnimation(translate_left_to_right);
	    mImageViewCamera.startAnimation(translate_left_to_right);
	    
	    // The database helper is created with the view and is the one onActivityResult later
	    // writes the photo through.
	    mDataBase = new DeviceDataBase(getActivity());
		return rootView;
	}
	
	@Override
	public void onClick(View v)
	{
		// Both guards run before the switch, so the camera path also needs an address and a
		// handler.
		if(mAddress == null || mAddress.equals("")) {
			Toast.makeText(getActivity(), "Fragment address = null)", Toast.LENGTH_LONG).show();
			return;
		}
		if(mHandler == null) {
			Toast.makeText(getActivity(), "Fragment Handler = null)", Toast.LENGTH_LONG).show();
			return;
		}
		ContentValues values = new ContentValues();
		Message msg = Message.obtain(null, MainActivity.UPDATE_UI_ANIMAL);	
		// Each choice stores its animal in _animal, then sends UPDATE_UI_ANIMAL.
		switch (v.getId()) {
			case R.id.imageViewCat:
				values.put("_animal", PetPal.CAT);
				mDataBase.update(values, mAddress);
				notificationMain(msg);
				break;
			
			case R.id.imageViewDog:
				values.put("_animal", PetPal.DOG);
				mDataBase.update(values, mAddress);
				notificationMain(msg);
				break;
				
			case R.id.imageViewPig:
				values.put("_animal", PetPal.PIG);
				mDataBase.update(values, mAddress);
				notificationMain(msg);
				break;
			
			case R.id.imageViewCamera:
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// Nothing is stored here; the row is written only after capture and crop both
				// return RESULT_OK.
				startActivityForResult(intent, REQUEST_CAMERA);
				break;
			
			default:
				break;
		}
	}
	
	private void notificationMain(Message msg)
	{
		if(mHandler != null) {
			// Back is pressed before the message is queued, so this fragment is already leaving
			// when the handler receives UPDATE_UI_ANIMAL or UPDATE_UI_OTHER.
			this.getActivity().onBackPressed();
			mHandler.sendMessage(msg);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	 
	    // Any other result code stores nothing and sends no message, except RESULT_FIRST_USER
	    // below.
	    if( Activity.RESULT_OK == resultCode ) {
	        switch( requestCode ) {

	            case REQUERT_PHOTO:
	            {
	            	Intent intent = new Intent(getActivity(), CropPictureActivity.class);
	            	intent.setData(data.getData());
	            	startActivityForResult(intent, REQUEST_CROP);
	            	break;
	            }
	            
	            case REQUEST_CAMERA:
	            {
	            	Intent intent = new Intent(getActivity(), CropPictureActivity.class);
	            	// The capture result may hold a content URI or only a small Bitmap under the
	            	// "data" extra; either is passed to the crop screen.
	            	if(data.getData() != null) {
	            		intent.setData(data.getData());
	            		startActivityForResult(intent, REQUEST_CROP);
		            } else {
		            	Bitmap bitmap = (Bitmap)data.getExtras().get("data");
		            	intent.putExtra("bitmap", bitmap);
		            	startActivityForResult(intent, REQUEST_CROP);
		            }
	            	break;
	            }

	            case REQUEST_CROP:
	            {
	            	// The cropped image comes from a static getter on CropPictureActivity, not
	            	// from the result intent.
	            	Bitmap pickBitmap = CropPictureActivity.getCropBitmap();
	            	Matrix matrix = new Matrix();
	            	float toSize = 300f;
	            	// Width and height are scaled on their own, so the result is always 300 by 300
	            	// and the aspect ratio is not kept: 600x400 gives factors 0.5 and 0.75.
	            	float scaleW = toSize / pickBitmap.getWidth();
	            	float scaleH = toSize / pickBitmap.getHeight();
	            	matrix.setScale(scaleW, scaleH);
	            	Bitmap targetBitmap = Bitmap.createBitmap(pickBitmap, 
	            			0, 0, pickBitmap.getWidth(), pickBitmap.getHeight(), matrix, true);
	            	
	            	
	            	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	            	// PNG is lossless, so the quality value of 10 does not change the output.
	            	targetBitmap.compress(Bitmap.CompressFormat.PNG, 10, outStream);
	            	
	            	ContentValues values = new ContentValues();
					// _animal OTHER marks a custom photo. It is written together with the PNG bytes in
					// the row for this address.
					values.put("_animal", PetPal.OTHER);
	            	values.put("_photo", outStream.toByteArray());
	            	mDataBase.update(values, mAddress);
	            	
	            	notificationMain(Message.obtain(null, MainActivity.UPDATE_UI_OTHER));
	            	break;
	            }
	        }
	    } else {
	    	
	    	// RESULT_FIRST_USER from a child activity calls the camera image's click handler,
	    	// which passes the same guards and starts a new capture.
	    	if( Activity.RESULT_FIRST_USER == resultCode ) {
	    		mImageViewCamera.performClick();
	    	}
	    }
	}
}
