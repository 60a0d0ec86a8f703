/*
 * Shows four air readings (PM2.5, VOC, temperature and humidity), each as a number text plus a
 * status word and an indicator light picked from fixed bands. Each setter stores its reading as a
 * string and hands it to a matching inner method, which does nothing while the views are missing.
 * onViewCreated finds the views and onResume replays every stored string, so setters may be called
 * before or after the view is built. A value that does not parse is still shown as text, while the
 * status word and light keep their last state. Transition animations report their start and end to
 * an optional listener.
 */
package com.galdarix.uhome.purifier.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.purifier.R;
import com.galdarix.uhome.utils.LogUtil;

public class FragmentMain extends Fragment 
{
	
	/**
	 * Number views, null until onViewCreated; the inner set methods test these before writing
	 * anything.
	 */
	private TextView pmScale = null;
	private TextView vocScale = null;
	private TextView tempScale = null;
	private TextView humidityScale = null;
	/**
	 * Values are held as strings, so setters may be called before the view exists; onResume then
	 * shows them.
	 */
	private String pmString = "--";		//PM2.5值，从activity传过来的字符串
	private String vocString="--";			//VOC
	private String tempString="--";		//温度
	private String humidityString="--";		//湿度
	
	/**
	 * Status word and light views; the inner methods use them only after the matching number view
	 * passed its null check, relying on onViewCreated finding them all together.
	 */
	private TextView pmText;		//pm2.5状态
	private TextView vocText;		//VOC状态
	private TextView tempText;		//温度值状态
	private TextView humidityText;	//湿度状态
	private ImageView pmImg;		//对应的pm2.5指示灯图片
	private ImageView vocImg;		//voc指示灯
	private ImageView tempImg;	//温度指示灯
	private ImageView humidityImg;//湿度指示灯
	/**
	 * Optional; told false when a transition animation starts and true when it ends.
	 */
	private fragAnimationInterFace aniListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		pmScale = (TextView) view.findViewById(R.id.homepage_pm_scale);
		vocScale = (TextView) view.findViewById(R.id.homepage_voc_scale);
		tempScale = (TextView) view.findViewById(R.id.homepage_temperature_scale);
		humidityScale = (TextView) view.findViewById(R.id.homepage_moisture_scale);
		
		pmText = (TextView)view.findViewById(R.id.homepage_pm_text);
		vocText = (TextView)view.findViewById(R.id.homepage_voc_text);
		tempText = (TextView)view.findViewById(R.id.homepage_temperature_text);
		humidityText = (TextView)view.findViewById(R.id.homepage_moisture_text);
		pmImg = (ImageView)view.findViewById(R.id.homepage_pm_img);
		vocImg = (ImageView)view.findViewById(R.id.homepage_voc_img);
		tempImg = (ImageView)view.findViewById(R.id.homepage_temperature_img);
		humidityImg = (ImageView)view.findViewById(R.id.homepage_moisture_img);
	
		LogUtil.D("HomePage", "fragment onviewcreated");
		LogUtil.D("HomePage", "pmstring is" + pmString);
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		// Replays the stored values, so a reading set before the view existed, or while it was
		// rebuilt, now shows; the initial "--" fails to parse and leaves the status word and light
		// as laid out.
		innerPmSet();
		innerVocSet();
		innerTempSet();
		innerHumditySet();
		super.onResume();
	}
	
	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) 
	{
		// Inflates the animator named by nextAnim and wraps it so aniListener can tell when a
		// transition is running.
		final Animator anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
		anim.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						if (aniListener != null)
						{
							aniListener.animationStatus(false);
						}
					}
					
					@Override
					public void onAnimationEnd(Animator animation)
					{
						if (aniListener != null)
						{
							aniListener.animationStatus(true);
						}
					}
					
				});
		return anim;
	}
	
	/**
	 * 
	 * @function getPmScale
	 * @Description 返回PM2.5的字符<p>
	 * @return 返回PM2.5字符值
	 */
	public String getPmScale()
	{
		// Reads back from the view rather than pmString, so onViewCreated must have run first;
		// before that pmScale is null and this throws.
		return pmScale.getText().toString();
	}
	
	/**
	 * 
	 * @function setPmScale
	 * @Description 设定PM2.5的字符并显示<p>
	 * @Param String value---例 "--"
	 */
	public void setPmScale(String value)
	{
		// Stored first so onResume can apply it if the view is not built yet.
		pmString = value;
		innerPmSet();
	}
	
	
	private void innerPmSet()
	{
		LogUtil.D("HomePage", "fragment onresume innerpmset");
		if (pmScale == null)
		{
			LogUtil.D("HomePage", "fragment onresume innerpmset pmscale is null");
			return;
		}
	
		// Text goes on screen before parsing, so a non-numeric value such as "--" is still
		// displayed.
		pmScale.setText(pmString);
		String pmValue = getPmScale();
		int pm = 0;
		try
		{
			pm = Integer.parseInt(pmValue);
			
		}
		catch (NumberFormatException e)
		{
			LogUtil.D("HomePage", "fragment onresume innerpmset pmvalue pasint error" + e.toString());
			// A failed parse leaves the status word and light from the last good value.
			return;
		}
		// Bands include their upper end: 50 shows "优", 51 shows "良", 150 shows "轻度" and 300 shows
		// "重度".
		if ((pm >= 0) && (pm <= 50))
		{
			pmText.setText("优");
			pmImg.setImageResource(R.drawable.homepage_light_verywell);
		}
		else if ((pm > 50) && (pm <= 100))
		{
			pmText.setText("良");
			pmImg.setImageResource(R.drawable.homepage_light_well);
		}
		else if ((pm > 100) && (pm <= 150))
		{
			// Already polluted: the light of the next band, as the outdoor scale's 101-150 is soso.
			pmText.setText("轻度");
			pmImg.setImageResource(R.drawable.homepage_light_soso);
		}
		else if ((pm > 150) && (pm <= 200))
		{
			pmText.setText("中度");
			pmImg.setImageResource(R.drawable.homepage_light_soso);
		}
		else if ((pm > 200) && (pm <= 300))
		{
			pmText.setText("重度");
			pmImg.setImageResource(R.drawable.homepage_light_bad);
		}
		else 
		{
			// Past the worst band the light stays the worst one.
			pmText.setText("严重");
			pmImg.setImageResource(R.drawable.homepage_light_bad);
		}
		LogUtil.D("HomePage", "fragment onresume innerpmset pmscale settext" + pmString);
		LogUtil.D("HomePage", "fragment onresume innerpmset pmtext is " + pmText.getText().toString());
	}
	
	
	public String getVocScale()
	{
		return vocScale.getText().toString();
	}
	
	public void setVocScale(String value)
	{
		vocString = value;
		innerVocSet();
	}
	
	private void innerVocSet()
	{
		
		if (vocScale != null)
		{
			vocScale.setText(vocString);
			String vocValue = getVocScale();
			Double voc = 0.0;
			try
			{
				// Decimal parse, unlike PM and humidity, so "0.35" is accepted and lands in the
				// first band.
				voc = Double.parseDouble(vocValue);
			}
			catch (NumberFormatException e)
			{
				return;
			}
			// Ranges are [0, 0.4), [0.4, 1.0) and 1.0 and above; for example 0.7 shows "一般" and
			// 1.2 shows "差". A negative value reaches the final branch.
			if ((0 <= voc) && (voc < 0.4))
			{
				vocText.setText("健康");
				vocImg.setImageResource(R.drawable.homepage_light_verywell);
			}
			else if (( 0.4 <= voc) && (voc < 1.0))
			{
				vocText.setText("一般");
				vocImg.setImageResource(R.drawable.homepage_light_well);
			}
			else if ((1.0 <= voc))
			{
				vocText.setText("差");
				vocImg.setImageResource(R.drawable.homepage_light_soso);
			}
			else
			{
				vocText.setText("无");
				vocImg.setImageResource(R.drawable.homepage_light_bad);
			}
			
			
			
		}
		
	}
	
	public String getTempValueText()
	{
		return tempScale.getText().toString();
	}
	
	public void setTempValueText(String value)
	{
		tempString = value;
		innerTempSet();
	}
	private void innerTempSet()
	{
		if (tempScale != null)
		{
			tempScale.setText(tempString);
			String tempValue = getTempValueText();
			// The degree sign is removed so "25°" parses as 25, which falls in (20, 30] and shows
			// "舒适"; any other suffix makes the parse fail and keeps the last label.
			tempValue = tempValue.replaceAll("°", "");
			int temp = 0;
			try
			{
				temp = Integer.parseInt(tempValue);
			}
			catch (NumberFormatException e)
			{
				return;
			}
			// Bands include their upper end: 10 is "寒冷", 11 is "凉爽", 30 is "舒适" and 41 is "炎热";
			// the coldest and hottest bands both use the bad light.
			if (temp <= 10)
			{
				tempText.setText("寒冷");		//"寒冷"
				tempImg.setImageResource(R.drawable.homepage_light_bad);
			}
			else if ((10 < temp) && (temp <= 20))
			{
				tempText.setText("凉爽");
				tempImg.setImageResource(R.drawable.homepage_light_well);
			}
			else if ((20 < temp) && (temp <= 30))
			{
				tempText.setText("舒适");
				tempImg.setImageResource(R.drawable.homepage_light_verywell);
			}
			else if ((30 < temp) && (temp <= 40))
			{
				tempText.setText("偏热");
				tempImg.setImageResource(R.drawable.homepage_light_soso);
			}
			else if (temp > 40)
			{
				tempText.setText("炎热");
				tempImg.setImageResource(R.drawable.homepage_light_bad);
			}
		}
	}
	
	public String getHumidityValueText()
	{
		return humidityScale.getText().toString();
	}
	
	public void setHumidityValueText(String value)
	{
		humidityString = value;
		innerHumditySet();
	}
	
	private void innerHumditySet()
	{
		if (humidityScale != null)
		{
			humidityScale.setText(humidityString);
			String humidityValue = getHumidityValueText();
			int humidity = 0;
			try
			{
				humidity = Integer.parseInt(humidityValue);
			}
			catch (NumberFormatException e)
			{
				return;
			}
			// Bands include their lower end: 19 is "干燥", 20 is "干涸", 60 is "湿润" and 99 is "潮湿".
			if ((0 <= humidity) && (humidity < 20))
			{
				humidityText.setText("干燥");
				humidityImg.setImageResource(R.drawable.homepage_light_bad);
			}
			else if ((20 <= humidity) && (humidity < 40))
			{
				humidityText.setText("干涸");
				humidityImg.setImageResource(R.drawable.homepage_light_soso);
			}
			else if ((40 <= humidity) && (humidity < 60))
			{
				humidityText.setText("舒适");
				humidityImg.setImageResource(R.drawable.homepage_light_verywell);
			}
			else if ((60 <= humidity) && (humidity < 80))
			{
				humidityText.setText("湿润");
				humidityImg.setImageResource(R.drawable.homepage_light_well);
			}
			else if ((80 <= humidity) && (humidity < 100))
			{
				humidityText.setText("潮湿");
				humidityImg.setImageResource(R.drawable.homepage_light_bad);
			}
			
		}
	}
	
	/**
	 * 
	 * @function setAniListener
	 * @Description 设置切换动画监听器<p>
	 */
	public void setAniListener(fragAnimationInterFace listener)
	{
		// Replaces any earlier listener; passing null stops the reports.
		aniListener = listener;
	}
}
