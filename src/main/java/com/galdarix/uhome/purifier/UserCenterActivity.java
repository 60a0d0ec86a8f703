/*
 * Shows the user center screen: it binds the views, sets the title, wires taps on the avatar and
 * the rows, and shows an avatar kept on the SD card. Changing the avatar runs as a chain of
 * activity results. The bottom dialog starts either a camera capture into faceImage.jpg on
 * external storage or a gallery pick, and onActivityResult hands the image Uri to photoZoom.
 * photoZoom asks for a square 320x320 crop returned in the result's extras, and that result goes
 * to showImage. showImage uploads the bitmap through AccountService and swaps in the new avatar
 * only when the service reports status 1.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.shared.SharedSDCardUtil;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserConstant;

import java.io.File;

public class UserCenterActivity extends Activity{
	
    
	private LinearLayout nickNameLayout;
	private LinearLayout resetPswLayout;
	private LinearLayout usermanagementLayout;
	
	private AlertDialog changeAvatarDialog=null;
	private ImageView userAvatar;
	private Button userLougout;		
	/**
	 * The three request codes tell onActivityResult which step of the avatar chain a result
	 * belongs to, so they must stay distinct.
	 */
	public static final int photo_album=0;
	public static final int take_photo=1;
	public static final int show_photo=2;
	/**
	 * Sent as crop extras: a 1:1 box and a 320x320 pixel output, so the returned avatar is always
	 * square.
	 */
	private int aspectX=1;
	private int aspectY=1;
	private int outputX=320;
	private int outputY=320;
    private TextView title;
	/**
	 * Kept as a field so the upload callback in showImage can still display the cropped bitmap
	 * once the service answers.
	 */
	public Bitmap photo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter);
		
		// Must run first, because the title line, clickListener and initAvatar all use the fields
		// it fills and would hit null otherwise.
		findViewById();
		title.setText("用户中心");
		clickListener();
		initAvatar();
	}

	/** Lets the given views of a home screen's drawer (the user's photo and name) open this screen. */
	public static void openedFrom(final Activity home, View... views) {
		// Each given view gets its own listener that starts a new instance from home; with no
		// views passed nothing is wired.
		for (View view : views) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					home.startActivity(new Intent(home, UserCenterActivity.class));
				}
			});
		}
	}

	private void initAvatar() 
	{
		// The avatar that changeUserPicture kept on the SD card (null when none was kept).
		byte[] kept = SharedSDCardUtil.getSDCardData(Environment.getExternalStorageDirectory() + "/" + UserConstant.PHOTO_NAME + ".png");
		// With no file kept, the avatar keeps whatever image the layout gives it.
		if (kept != null) {
			userAvatar.setImageBitmap(BitmapFactory.decodeByteArray(kept, 0, kept.length));
		}
	}

	private void clickListener() 
    {
    	userAvatar.setOnClickListener(new OnClickListener()
    	{
            @Override
			public void onClick(View v) {
				
				getChangeAvatarDialog();
				
			}
    		
    	});
    	nickNameLayout.setOnClickListener(new OnClickListener() 
    	{
        	
          	@Override
          	public void onClick(View v) 
          	{
      
         		Intent intent= new Intent(UserCenterActivity.this,ChangeNickAtivity.class);
         		startActivity(intent);	
         		 	
          	}
        });
    	
    	
    	
    	resetPswLayout.setOnClickListener(new OnClickListener() 
    	{
        	
          	@Override
          	public void onClick(View v) 
          	{
      
    			Intent intent= new Intent(UserCenterActivity.this,ResetPasswordActivity.class);
    			startActivity(intent);		
          	}
        });
    	
    	usermanagementLayout.setOnClickListener(new OnClickListener() 
    	{
        	
          	@Override
          	public void onClick(View v) 
          	{
      
    			Intent intent= new Intent(UserCenterActivity.this,AccountManagementGuideActivity.class);
    			startActivity(intent);	
          	}
        });
    	
    	
    	userLougout.setOnClickListener(new OnClickListener() 
    	{
        	
          	@Override
          	public void onClick(View v) 
          	{
      
    			// Logout only closes this screen; no account call is made here.
    			finish();
    			
          	}
        });
    	
    }

	private void getChangeAvatarDialog()
	{
		// A new dialog is built on every avatar tap, and the field points at the latest one so its
		// button listeners can dismiss it.
		changeAvatarDialog= new AlertDialog.Builder(UserCenterActivity.this).create();
		changeAvatarDialog.getWindow().setGravity(Gravity.BOTTOM);
		changeAvatarDialog.show();
		// The custom layout is set after show(), once the dialog has installed its own content;
		// the findViewById calls below then search that layout.
		changeAvatarDialog.getWindow().setContentView(R.layout.mydialogavatar);
		
		TextView takephoto= (TextView) changeAvatarDialog.findViewById(R.id.mydialogavatar_take_photo);
		TextView photoalbum= (TextView) changeAvatarDialog.findViewById(R.id.mydialogavatar_photo_album);
		TextView cancel=(TextView) changeAvatarDialog.findViewById(R.id.mydialogavatar_avatar_cancel);
		
		takephoto.setOnClickListener(new OnClickListener() 
		{
        	
          	@Override
          	public void onClick(View v) 
          	{
          		changeAvatarDialog.dismiss();
     			
     			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
     			// The camera writes to faceImage.jpg in the external storage root, and the
     			// take_photo branch reads that same path back, so both names must match.
     			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,      
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));  
     			startActivityForResult(intentFromCapture, take_photo);	
          	}
        });
		
		photoalbum.setOnClickListener(new OnClickListener() 
		{
        	
          	@Override
          	public void onClick(View v) 
          	{
          		changeAvatarDialog.dismiss();
     			
     			Intent intentFromGallery = new Intent();   
     			intentFromGallery.setType("image/*"); 
     			
     			intentFromGallery.setAction(Intent.ACTION_PICK);            
     			startActivityForResult(intentFromGallery, photo_album);
          		
          	}
        });
		
		cancel.setOnClickListener(new OnClickListener() 
		{
        	
          	@Override
          	public void onClick(View v) 
          	{
          		changeAvatarDialog.dismiss();
          	}
        });
		
		
	}
	
	
    private void   photoZoom(Uri uri)
    {
    	
    	Intent intent = new Intent("com.android.camera.action.CROP");
    	intent.setDataAndType(uri, "image/*");
    	intent.putExtra("crop", "true");
    	intent.putExtra("aspectX", aspectX); // 裁剪框比例
    	intent.putExtra("aspectY", aspectY);
    	intent.putExtra("outputX", outputX); // 输出图片大小
    	intent.putExtra("outputY", outputY);
    	// return-data asks the cropper to put the bitmap under the "data" extra, which showImage
    	// reads.
    	intent.putExtra("return-data", true);
	    startActivityForResult(intent, show_photo);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode) 
		{
			case photo_album: 
			{
			  // Any result other than a cancel goes on to cropping, using the returned Uri.
			  if (resultCode != RESULT_CANCELED) 
			  {
			    Uri uri = data.getData();
			    photoZoom(uri);
			    
			  }
			    break;
			}
			case take_photo:
			{
				
				 if (resultCode != RESULT_CANCELED) 
			     {
					 // The captured file lives on external storage, so without a mounted card the
					 // crop is skipped and a toast is shown.
					 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
					 {
						  File file = new File(Environment.getExternalStorageDirectory() + "/faceImage.jpg");
						  Uri uri = Uri.fromFile(file);
						  photoZoom(uri);
			       } 
					 else  
					 {  
						   Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();     
				      }  
				
			     }	
				 break;
			}
			case show_photo:
			{
				
				if (resultCode != RESULT_CANCELED)
			     {
					 // A crop result with no data intent is ignored and the old avatar stays.
					 if (data != null) 
					 {  
						 showImage(data);
					 }
				 
			      }
				break;
			}
			
		}
		// Called for every request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);	
	}
	
	private void showImage(Intent data) 
	{
		
		Bundle extras = data.getExtras();
        if (extras != null) 
        {
           photo = extras.getParcelable("data");
           
                      
           // A new AccountService is made for each upload, using the application context.
           AccountService  accountInfo=new AccountService(getApplicationContext());
 		   accountInfo.changeUserPicture(photo, new AccountService.UserStatusInterface() 
     		{
     			@Override
     			public void serviceStatus(int status,String error) 
     			{
     				// Only status 1 replaces the shown avatar; any other status leaves the old
     				// one, and the error text is not used.
     				if(status == 1)
     				{
     					Drawable drawable =new BitmapDrawable(UserCenterActivity.this.getResources(),photo);
     					userAvatar.setImageDrawable(drawable);
     				}
     			}
     			});
        }
	}

	private void findViewById() 
    {
        userAvatar=(ImageView) findViewById(R.id.usercenter_useravatar);
        nickNameLayout=(LinearLayout) findViewById(R.id.usercenter_nicklayout);
        resetPswLayout=(LinearLayout) findViewById(R.id.usercenter_resetpswlayout);
        usermanagementLayout=(LinearLayout) findViewById(R.id.usercenter_usermanagement);
        userLougout=(Button) findViewById(R.id.usercenter_userlogout);
        title=(TextView) findViewById(R.id.title_text);
	
    }
}
