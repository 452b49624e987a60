/*
 * Shows the files in the gallery directory as a grid, with a banner ad below it. Tapping an item
 * opens a pop-up with open, delete, share and cancel actions, each reading the item's Uri from the
 * adapter at click time. Open returns the Uri to the caller under the key "base" with result code
 * 2, first asking for confirmation unless the intent said there is no bitmap. Delete removes the
 * file, asks the media scanner to rescan it, reloads the adapter and updates the empty view.
 */
package com.cytemex.addtext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.cytemex.addtext.util.AdCounter;
import com.cytemex.addtext.util.GalleryDirectory;
import com.cytemex.addtext.util.ShareUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GalleryActivity extends Activity{
	
	private ImageView backButton;
	private ExpandableHeightGridView gridView;
	private LinearLayout emptyView;
	private GalleryAdapter adapter;
	/**
	 * Defaults to true, so a missing extra still leads to the confirmation before opening.
	 */
	private boolean hasBitmap = true;
	private UnifiedBannerView bv = null;
	private int adFailCount = 0;

	/**
	 * Uses only the Uri's path, so it acts on a file path, and it deletes only an existing regular
	 * file. The result of delete is not checked.
	 */
	public void deleteFile(Uri fileUri) {
		File filePath = new File(fileUri.getPath());
		if (filePath.exists() && filePath.isFile())
			filePath.delete();
	}
	public AdCounter adCounter = null;
	@Override
	protected void onDestroy() {
		// The banner holds this activity and would go on retrying its load.
		if (bv != null) {
			bv.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_detail_attachments);
		adCounter = new AdCounter(this,"huaban");
		hasBitmap = getIntent().getBooleanExtra("hasBitmap",true);
		backButton = (ImageView) findViewById(R.id.gallery_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
                finish();
			}
		});
		
		gridView = (ExpandableHeightGridView) findViewById(R.id.gridview);
		
		adapter = new GalleryAdapter(this,gridView);
		gridView.setAdapter(adapter);
		gridView.expandToContent();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				PopWindow.Builder builder = new PopWindow.Builder(GalleryActivity.this).setStyle(PopWindow.PopWindowStyle.PopUp).addItemAction(
						new PopItemAction("打开",PopItemAction.PopItemStyle.Normal,
								new PopItemAction.OnClickListener() {
							@Override
							public void onClick() {
								// With no current bitmap nothing can be lost, so the Uri is
								// returned right away with the same result as the confirmed path.
								if(!hasBitmap){
									Uri fileUri = (Uri) parent.getAdapter().getItem(position);
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putParcelable("base",fileUri);
									intent.putExtras(bundle);
									setResult(2,intent);
									finish();
								}else{
									new AlertDialog.Builder(GalleryActivity.this)
											.setTitle("提示")
											.setMessage("打开图片会清除目前已有的绘制，确定要继续打开吗？")
											.setPositiveButton("确定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Uri fileUri = (Uri) parent.getAdapter().getItem(position);
													Intent intent = new Intent();
													Bundle bundle = new Bundle();
													bundle.putParcelable("base",fileUri);
													intent.putExtras(bundle);
													setResult(2,intent);
													finish();
												}
											})
											.setNegativeButton("取消",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											})
											.show();
								}

							}
						})).addItemAction(new PopItemAction("删除",PopItemAction.PopItemStyle.Normal,
						new PopItemAction.OnClickListener() {
							@Override
							public void onClick() {
								new AlertDialog.Builder(GalleryActivity.this)
										.setTitle("提示")
										.setMessage("确定要删除该图片吗？")
										.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// After deleting, the scan broadcast lets the media
												// store update its entry for the path. The adapter
												// is refreshed before notifying, and the empty view
												// follows the new item count.
												Uri fileUri = (Uri) parent.getAdapter().getItem(position);
												deleteFile(fileUri);
												Toast.makeText(GalleryActivity.this, "文件删除成功 ！", Toast.LENGTH_SHORT).show();
												GalleryActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
														fileUri));
												adapter.refresh();
												adapter.notifyDataSetChanged();
												if(adapter.items.size()>0){
													emptyView.setVisibility(View.GONE);
												}else{
													emptyView.setVisibility(View.VISIBLE);
												}

											}
										})
										.setNegativeButton("取消",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										})
										.show();
							}
						})).addItemAction(new PopItemAction("分享", PopItemAction.PopItemStyle.Normal,
						new PopItemAction.OnClickListener() {
					@Override
					public void onClick() {
						Uri fileUri = (Uri) parent.getAdapter().getItem(position);
						// Shares the item through ShareUtil using the Uri's file path.
						ShareUtil.share(GalleryActivity.this, ShareUtil.fromPath(fileUri.getPath()));
					}
				})).addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel));

				builder.create().show();
			}
		});

		emptyView = (LinearLayout) findViewById(R.id.xiong);
		// A null listing, such as a missing or unreadable directory, is treated like an empty one.
		// This block only ever shows the empty view; hiding it happens only after a delete.
		File[] imageRoot = GalleryDirectory.getDirectory().listFiles();
		if(imageRoot!=null){
			List<File> list = Arrays.asList(imageRoot);
			if(list.size()<=0){
				emptyView.setVisibility(View.VISIBLE);
			}
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}

		// On one fixed calendar day, the stored counter delays the banner: counts 0 to 6 are
		// incremented without a banner. For example, count 6 becomes 7 with no ad, and the next
		// visit with count 7 loads one. On every other day the banner always loads, and the
		// counter only climbs to 3.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if ((2020 == year) && (6 == month) && (day >= 7 && day <= 7)) {
			int time = adCounter.getCount();
			if(time <= 6){
				adCounter.setCount(++time);
			}else{
				RelativeLayout container = (RelativeLayout) this.findViewById(R.id.banner_container);
				// Each failed load retries immediately until 30 failures have been counted; the
				// 31st failure stops the retries. A received ad resets the counter to 0, so later
				// failures get a fresh 30 retries.
				this.bv = new UnifiedBannerView(this, "YOUR_BANNER_APP_ID", "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
					@Override
					public void onNoAD(AdError error) {
						adFailCount++;
						if (adFailCount > 30) return;
						bv.loadAD();
					}

					@Override
					public void onADReceive() {
						adFailCount = 0;
					}

					@Override
					public void onADExposure() {
					}

					@Override
					public void onADClosed() {
					}

					@Override
					public void onADClicked() {
					}

					@Override
					public void onADLeftApplication() {
					}

					@Override
					public void onADOpenOverlay() {
					}

					@Override
					public void onADCloseOverlay() {
					}
				});
				bv.loadAD();

				ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				container.addView(bv, params);
			}
		}else{
			int time = adCounter.getCount();
			if(time <= 2){
				adCounter.setCount(++time);
			}
			RelativeLayout container = (RelativeLayout) this.findViewById(R.id.banner_container);
			// This is the same retry rule as the fixed-day banner: at most 30 reloads in a row,
			// with the counter reset whenever an ad arrives.
			this.bv = new UnifiedBannerView(this, "YOUR_BANNER_APP_ID", "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
				@Override
				public void onNoAD(AdError error) {
					adFailCount++;
					if (adFailCount > 30) return;
					bv.loadAD();
				}

				@Override
				public void onADReceive() {
					adFailCount = 0;
				}

				@Override
				public void onADExposure() {
				}

				@Override
				public void onADClosed() {
				}

				@Override
				public void onADClicked() {
				}

				@Override
				public void onADLeftApplication() {
				}

				@Override
				public void onADOpenOverlay() {
				}

				@Override
				public void onADCloseOverlay() {
				}
			});
			bv.loadAD();

			// The banner keeps its own wrapped size inside the container rather than stretching to
			// fill it.
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(bv, params);
		}
	}
	
	
}
