/*
 * Shop layer. update() builds a background, a panel that slides in with three tab labels, a coin
 * counter and optional play and VIP buttons. It also builds one clipped scrolling list of
 * ShopItems per tab: ten plane entries, five bullet entries and four in the third list. flag holds
 * the mode: 0 to 2 select a tab, 3 shows a BuyItemDialog opened by openDetail, and 4 shows the
 * BuyItemLayer opened by the VIP button. Both overlays save flag in previousFlag, and their close
 * listeners restore it. handleTouch turns pointer-0 drags into scrolling, and update(delta) plays
 * the fling and the bounce back into scrollBounds, using per-tab arrays indexed by tab number.
 */
package telnotro.scene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import telnotro.audio.MusicPlayer;
import telnotro.config.Positions;
import telnotro.crossfire.GameData;
import telnotro.graphics.BitmapFont;
import telnotro.graphics.Button;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.h.achievement.ShopItem;
import telnotro.h.achievement.TeachScreen;
import telnotro.scene2.AnimatedSprite;
import telnotro.scene2.MoveTween;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.storage.VipStore;

import java.util.ArrayList;

public final class ShopScreen extends BaseLayer implements MessageListener {
	
	/**
	 * Half of 854x480, the layout size that the positions below assume.
	 */
	private float centerX = 427, centerY = 240;
	private TouchManager touchManager = null;
	private Button homeButton = null;
	private Button playButton = null;
	/**
	 * Created only while no VIP period exists; VipCloseListener hides it later.
	 */
	Button vipButton = null;
	private Sprite panel = null;
	private SceneNode planeClip = null;//卡片组：列表1  
	/**
	 * Each list sits inside a clip node cut to 560x320. Scrolling changes the inner list's Y, not
	 * the clip's.
	 */
	private SceneNode planeList = null;
	private SceneNode bulletClip = null;//卡片组：列表2
	private SceneNode bulletList = null;
	private SceneNode vipClip = null;//卡片组：列表3
	private SceneNode vipList = null;
	private Sprite leftLabel;//左标签
	private Sprite middleLabel;//中标签
	private Sprite rightLabel;//右标签
	
	private int stageId = 0;
	/**
	 * Current mode: a tab index from 0 to 2, detailIndex or vipLayerIndex. previousFlag holds the
	 * tab to return to when an overlay closes.
	 */
	int flag = 0;
	int previousFlag = 0;
	private int leftIndex = 0; //左
	private int middleIndex = 1; //中 
	private int rightIndex = 2; //右
	private int detailIndex = 3; //子页面
	private int vipLayerIndex = 4;
	private ArrayList planeItems = null;	//飞机列表
	private ArrayList bulletItems = null;	//子弹列表
	private ArrayList vipItems = null;
	
	private BitmapFont coinText = null;
	
	public BuyItemDialog buyItemDialog = null;
	public BuyItemLayer buyItemLayer = null;
	private AnimatedSprite vipFlash = null;
	private TeachScreen teachScreen = null;

	//拖动与惯性滚动的状态，按列表序号存放
	float lastTouchY = -1.0F;
	/**
	 * Y change from the latest move, applied to the list on the following move.
	 */
	float[] dragDelta = new float[3];
	/**
	 * Time of the move before the latest one. The release uses it as the start of the velocity
	 * interval.
	 */
	long[] prevTouchTime = new long[3];
	long[] touchTime = new long[3];
	/**
	 * Seconds of fling remaining. While this is positive, the list's velocity changes by
	 * springAcceleration each second.
	 */
	float[] springTime = new float[3];
	float[] spareFloats = new float[3];
	float[] spareFloats2 = new float[3];
	float[] springVelocity = new float[3];
	float[] springAcceleration = new float[3];
	/**
	 * Set when a list is outside its scrollBounds range, and cleared once it has been moved back
	 * to the limit it passed.
	 */
	boolean[] bouncing = new boolean[3];
	//各列表的滚动范围: {最大Y, 最小Y}
	int[][] scrollBounds;

	
	public ShopScreen(int stageId) {
		// Lists scroll by moving up, so each Y runs from 0 down to these negative values. That
		// gives 1068 units of travel for planes, 370 for bullets and 240 for the third list.
		scrollBounds = new int[][] {{0, -1068}, {0, -370}, {0, -240}};
		this.stageId = stageId;
	}

	@Override
	public final void update()
	{
		super.update();
		MusicPlayer.load("music/shop_bg.ogg");
		MusicPlayer.play();
		
		Sprite bg = new Sprite("image/shop_ui/shop_ditu.jpg");
		bg.setPosition(centerX, centerY);
		addChild(bg);
		
		//标签以外的底图
		panel = new Sprite("image/shop_ui/shop_di.png");
		// Right-aligns the panel: its centre sits half its width left of x = 854.
		panel.setPosition( centerX*2 - panel.getWidth()/2, centerY );
		addChild(panel);
		
		//触摸管理器
		touchManager = TouchManager.create();
		
		//全局:左下角的
		homeButton = Button.createImage(Positions.HOME_JIDI);
		homeButton.setPosition( homeButton.getWidth()/2, homeButton.getHeight()/2 );//左下角
		addChild(homeButton);
		homeButton.setListener(this);
		touchManager.addButton(homeButton);
		
		//进入关卡按钮
		if (stageId >= 0) {		
			//按钮和底座 	
			playButton = Button.createImage("image/shop_ui/shop_anniu.png");
			Sprite sprite2 = new Sprite("image/shop_ui/shop_anniudi.png");
			sprite2.setPosition(2, (panel.getHeight() / 2) - playButton.getHeight() / 2 - 8);
			panel.addChild(sprite2);
			playButton.setPosition( 0, 0);
			sprite2.addChild(playButton);
			touchManager.addButton(playButton);
			Sprite sprite = new Sprite("image/shop_ui/shop_zi9.png");
			playButton.addChild(sprite);
			playButton.setListener(this);
		}
		
		//底部标签2
		middleLabel = new Sprite(Positions.BTN_BLUE);
		// The other two labels are placed one label width to either side of this one.
		middleLabel.setPosition(-50, -(panel.getHeight()/2) + middleLabel.getHeight()/2 + 10);
		middleLabel.setSlot(1);
		panel.addChild(middleLabel);
		Sprite labelTxt2 = new Sprite("image/shop_ui/shop_zi2.png");
		labelTxt2.setPosition(middleLabel.getX(), middleLabel.getY());
		panel.addChild(labelTxt2);
		
		//底部标签1
		leftLabel = new Sprite(Positions.BTN_BLUE);
		leftLabel.setPosition( middleLabel.getX() - leftLabel.getWidth(), middleLabel.getY());
		leftLabel.setSlot(0);
		panel.addChild(leftLabel);
		Sprite labelTxt1 = new Sprite("image/shop_ui/shop_zi1.png");
		labelTxt1.setPosition(leftLabel.getX(), leftLabel.getY() );
		panel.addChild(labelTxt1);
		//底部标签3
		rightLabel = new Sprite(Positions.BTN_BLUE);
		rightLabel.setPosition( middleLabel.getX()+rightLabel.getWidth(), middleLabel.getY() );
		rightLabel.setSlot(2);
		panel.addChild(rightLabel);
		Sprite labelTxt3 = new Sprite("image/shop_ui/shop_zi3.png");
		labelTxt3.setPosition( rightLabel.getX(), rightLabel.getY() );
		panel.addChild(labelTxt3);
		

		//VIP闪光按钮:没购买时
		if (VipStore.getInstance().getVipRemaining() < 0L){	
			vipButton = Button.create(130,80);
			vipButton.setPosition(rightLabel.getX()+ 125, rightLabel.getY());//位置
			vipButton.setListener(this);
			touchManager.addButton(vipButton);
			panel.addChild(vipButton);
			
			vipFlash = AnimatedSprite.create("image/buyitem_layer/jifeidian_vipshanguang.am",
					new String[] {"image/buyitem_layer/jifeidian_vipshan.png"});
			vipButton.addChild(vipFlash);
			vipFlash.setSequence(0);
		}
		
		//列表1: 部分飞机按钮
		planeItems = new ArrayList();
		bulletItems = new ArrayList();
		vipItems = new ArrayList();
		planeClip = new SceneNode();
		planeClip.reset();
		planeClip.setPosition(283, 82);
		planeClip.setClipRect(new Rect(0, 0, 560, 320));
		this.addChild(planeClip);
		
		//飞机
		planeList = new SceneNode();
		planeList.reset();
		planeList.setPosition(0,0);
		planeClip.addChild(planeList);
		//第一个“购买”
		ShopItem first = new ShopItem(0,9,this);
		first.setPosition(first.getWidth() / 2, first.getHeight() / 2 );
		planeList.addChild(first);
		planeItems.add(first);
		
		for (int i = 0; i < 9; i++) { 
			ShopItem g2 = new ShopItem(0,i,this);
			// Rows step by height - 5, so they overlap by 5. With a 110-high item, entry i sits at
			// y = 55 + (i + 1) * 105.
			g2.setPosition(g2.getWidth() / 2, g2.getHeight() / 2 +  (i+1) * (g2.getHeight() - 5) );
			planeList.addChild(g2);
			planeItems.add(g2);
		}
		
		//列表2: 部分子弹按钮
		bulletClip = new SceneNode();
		bulletClip.reset();
		// Reads planeClip's X before it is moved off screen below. The bullet and third lists
		// therefore start at their final place without sliding.
		bulletClip.setPosition(planeClip.getX(), planeClip.getY());
		bulletClip.setClipRect(new Rect(0, 0, 560, 320));
		this.addChild(bulletClip);
		//子弹
		bulletList = new SceneNode();
		bulletList.reset();
		bulletList.setPosition(0,0);
		bulletClip.addChild(bulletList);
		bulletList.setVisible(false);
		
		//“购买”子弹
		for (int i = 0; i < 5; i++) {
			ShopItem item = new ShopItem(1,i,this);
			item.setPosition(item.getWidth() / 2,	item.getHeight() / 2 + (item.getHeight() - 5) * i	);
			bulletList.addChild(item);
			bulletItems.add(item);
		}
		
		//列表3
		vipClip = new SceneNode();
		vipClip.reset();
		vipClip.setPosition(planeClip.getX(), planeClip.getY());
		vipClip.setClipRect(new Rect(0, 0, 560, 320));
		this.addChild(vipClip);
		//item
		vipList = new SceneNode();
		vipList.reset();
		vipList.setPosition(0,0);
		vipClip.addChild(vipList);
		vipList.setVisible(false);
		
		//列表3的条目
		for (int c = 0; c < 4; c++) {
			ShopItem item = new ShopItem(2,c,this);
			item.setPosition(item.getWidth() / 2,	item.getHeight() / 2 + (item.getHeight() - 5) * c	);
			vipList.addChild(item);
			vipItems.add(item);
		}
		
		//剩余金币
		Sprite coinIcon = new Sprite("image/shop_ui/shop_jinbi.png");
		coinIcon.setPosition(120, 27);
		this.addChild(coinIcon);
		coinText = new BitmapFont("image/shop_ui/shop_shuzi.png", "" +GameData.coins,10);
		// The pivot is at the left edge, so longer coin counts grow to the right.
		coinText.setPivot(0,0.5f);
		coinText.setPosition( coinIcon.getX()+(coinIcon.getWidth()/2)+(coinText.getWidth()/2)-15,coinIcon.getY() );
		this.addChild(coinText);

		//左下角小女孩
		Sprite girl = new Sprite("image/story_ui/story_girl.png");
		girl.setPosition(girl.getWidth() / 2, 480 - girl.getHeight() / 2);
		this.addChild(girl);
		
		//控制标签显示/隐藏
		selectTab(flag);
		//底图:移动效果
		panel.setPosition(panel.getWidth() / 2 + 854, panel.getY());
		MoveTween moveTween = new MoveTween(0.2f, centerX*2 - panel.getWidth()/2 , centerY );
		panel.runAction(moveTween);
		//列表:移动效果
		planeClip.setPosition(panel.getWidth() / 2 + 854 , 82 );
		MoveTween moveTween2 = new MoveTween(0.2f, 283 , 82);
		planeClip.runAction(moveTween2);
		//小女孩:移动效果
		girl.setPosition(-girl.getWidth()/2, girl.getY());
		MoveTween moveTween3 = new MoveTween(0.2f, girl.getWidth() / 2 , girl.getY());
		girl.runAction(moveTween3);
		// When the girl's slide-in ends, ShopRechargeListener may open the teaching screen.
		moveTween3.setCallback(new ShopRechargeListener(this));	
	}

  
  // 控制标签显示/隐藏
   private  void selectTab(int tab)
	{
		// Only the selected tab's list is visible and its label turns yellow; the other labels
		// stay blue.
		flag = tab;
		planeList.setVisible(flag==leftIndex); //列表
		bulletList.setVisible(flag==middleIndex);
		vipList.setVisible(flag==rightIndex);
		leftLabel.loadBitmap( (flag==leftIndex)?Positions.BTN_YELLOW:Positions.BTN_BLUE  );
		middleLabel.loadBitmap( (flag==middleIndex)?Positions.BTN_YELLOW:Positions.BTN_BLUE  );
		rightLabel.loadBitmap( (flag==rightIndex)?Positions.BTN_YELLOW:Positions.BTN_BLUE);
	}
	
  
  private  SceneNode getList(int tab) 
  {	  
   // Returns null for any other value; the callers in this class pass only tab indices 0 to 2
   // here.
   return tab==leftIndex?planeList:(tab==middleIndex)?bulletList:(tab==rightIndex)?vipList:null;
  }
   
  //每帧改动
  @Override
  public final void update(float delta)
  {	  	
		// In detail mode only the dialog advances, so the lists and the VIP flash hold still.
		if(flag == detailIndex) //购买层
			buyItemDialog.update(delta);
		else {
			if(vipFlash != null) vipFlash.update(delta);
			
			for(int l=0; l<3; l++)
			{	
				//惯性滚动
				if(springTime[l] >0)
				{
					springTime[l] -= delta;
					float prevVelocity = springVelocity[l];
					// Velocity changes linearly, and the position moves by the average of the old
					// and new velocity. Example: a release at 1000 units/s with 0.4 s of fling
					// gives acceleration -2500. A 0.1 s frame then yields velocity 750 and a move
					// of (1000 + 750) / 2 * 0.1 = 87.5, and the whole fling travels 200.
					float velocity = springVelocity[l] + springAcceleration[l]*delta;
					springVelocity[l] = velocity;
					getList(l).setY( (prevVelocity + velocity) * delta / 2.0F + getList(l).getY() );
						
					if( springTime[l] <=  0.0f)
						springTime[l] = 0.0f;
					// Being past either limit after a fling step starts the bounce.
					if( getList(l).getY() > scrollBounds[l][0] || getList(l).getY() < scrollBounds[l][1])
						bouncing[l]= true;
				}
				//超出范围时回弹
				if (bouncing[l])
				{
					float f;
					// Above the top limit the list moves up at 800 units/s; below the bottom limit
					// it moves down at 800.
					if(getList(l).getY() >scrollBounds[l][0])
						f = -800f;
					else if(getList(l).getY()<scrollBounds[l][1])
						f = 800f;
					else
						f = 0.0F;
					
					getList(l).setY( getList(l).getY()+ f*delta );
					
					// Once the move reaches the limit, the list is set exactly onto it so it does
					// not overshoot.
					if(f > 0.0F && getList(l).getY() >= (float)scrollBounds[l][1])
					{
						bouncing[l]= false;
						getList(l).setY( (float)scrollBounds[l][1] );
					} else
					if(f < 0.0F && getList(l).getY() <= (float)scrollBounds[l][0])
					{
						bouncing[l]= false;
						getList(l).setY( (float)scrollBounds[l][0] );
					}
				}
			}
		}			
	
		// The teaching screen animates in every mode.
		if( teachScreen != null )
			teachScreen.updateAnimation(delta);
	}
  
  @Override
  public final void draw(Canvas canvas, Paint paint)
    {
		super.draw(canvas, paint); 
		// Overlays are drawn after the scene so they cover it.
		if( flag ==detailIndex )
			buyItemDialog.draw(canvas, paint);	
		else if( flag ==vipLayerIndex )
			buyItemLayer.draw(canvas, paint);		    	    		
    }

  @Override
  public final void onMessage(Message message) 
  {			
		Object obj = message.getPayload();
		// Buttons are told apart by the message payload.
		if (obj == homeButton)
		{	
			GameState.getEventListener().setScene(new LevelSelectScene());
		} else if (obj == playButton) {
			GameState.getEventListener().setScene(new GameStage(stageId,1));		
		} else if(obj == vipButton){
			// The layer is created before flag switches to 4, because draw and handleTouch use it
			// as soon as flag is 4.
			buyItemLayer = new BuyItemLayer(new VipCloseListener(this));
			previousFlag = flag;
			flag = vipLayerIndex;
		}
	}

	
	@Override
	public final void handleTouch(TouchEvent touch)
	{	
		
		// Only the first pointer is handled.
		if (touch.getPointerId() == 0) {

			// Priority order: teaching screen, then the detail dialog, then the VIP layer, and
			// only then the tabs and lists.
			if(teachScreen != null)
				teachScreen.handleInput(touch);
			else if(flag ==detailIndex)
				buyItemDialog.handleTouch(touch);
			else if(flag ==vipLayerIndex)
				buyItemLayer.handleTouch(touch);
			else
			{
				float x = touch.getPosX();
				float y = touch.getPosY();
				if(touch.getAction() == 0)
				{
					// Label positions are relative to the panel. The panel's position is added and
					// half the label size subtracted to get the top-left corner for the hit test.
					boolean onLeftLabel = Graphics.overlaps(x, y, panel.getX()+leftLabel.getX()-leftLabel.getWidth() / 2, panel.getY()+leftLabel.getY() - leftLabel.getHeight() / 2, leftLabel.getWidth(), leftLabel.getHeight());
					boolean onMiddleLabel = Graphics.overlaps(x, y, panel.getX()+middleLabel.getX()-middleLabel.getWidth() / 2, panel.getY()+middleLabel.getY() - middleLabel.getHeight() / 2, middleLabel.getWidth(), middleLabel.getHeight());
					boolean onRightLabel = Graphics.overlaps(x, y, panel.getX()+rightLabel.getX()-rightLabel.getWidth() / 2, panel.getY()+rightLabel.getY() - rightLabel.getHeight() / 2, rightLabel.getWidth(), rightLabel.getHeight());
	
					// A tab tap returns early, so neither the items nor the touch manager see it.
					if(onLeftLabel)
					{
						selectTab(leftIndex);
						return;
					} 
					else if(onMiddleLabel)
					{
						selectTab(middleIndex);
						return;
					} 
					else if(onRightLabel)
					{
						selectTab(rightIndex);
						return;
					} 
					else
					{
						// Starts a drag by recording Y and time and clearing the pending delta for
						// this tab.
						lastTouchY = touch.getPosY();
						dragDelta[flag] = 0.0F;
						touchTime[flag] = touch.getTime();
					}
				} else if(touch.getAction() == 2)
				{
					// Skips moves when no drag has started, for example after a tab tap.
					if(!(lastTouchY < 0.0F))
					{
						// Applies the previous move's delta before computing the new one, so the
						// list trails the finger by one event. Example: press at 300, then moves
						// to 310 and 325. The first move applies 0 and stores 10; the second
						// applies 10 and stores 15.
						getList(flag).setY(getList(flag).getY() + dragDelta[flag]);
						prevTouchTime[flag] = touchTime[flag];
						y = touch.getPosY();
						dragDelta[flag] = y - lastTouchY;
						lastTouchY = y;
						touchTime[flag] = touch.getTime();
					}
					// Moves end here, so the items and buttons see only presses and releases.
					return;
				} 
				else if(touch.getAction() == 1)
				{
					
					if(lastTouchY < 0.0F)
						return;
					lastTouchY = -1F;
					// Velocity is the last, still unapplied delta divided by the time since the
					// event before it, in units per second. For example, 15 units over 40 ms gives
					// 375.
					springVelocity[flag] = (dragDelta[flag] / (((float)(touch.getTime() - prevTouchTime[flag])) / 1000F));
					springTime[flag] = 0.4F;
					// Constant deceleration that brings the velocity to zero in 0.4 s.
					springAcceleration[flag] = (-springVelocity[flag]) / springTime[flag];					
					//超出滚动范围时开始回弹
					if(getList(flag).getY() > scrollBounds[flag][0] || getList(flag).getY() < scrollBounds[flag][1])
					{
						bouncing[flag] = true;
					}
				}
				
				// Only the visible tab's items receive the touch.
				if(flag == leftIndex)
				{
					for(int i = 0; i < planeItems.size(); i++) 
					{
						ShopItem nodeButton1 = (ShopItem)planeItems.get(i);
						nodeButton1.setTouchListener(touch); 
					}

				} else if(flag == middleIndex)
				{
					for(int i = 0; i < bulletItems.size(); i++)
					{
						ShopItem nodeButton2 = (ShopItem)bulletItems.get(i);
						nodeButton2.setTouchListener(touch); 
					}

				} else if(flag == rightIndex)
				{
					for(int i = 0; i < vipItems.size(); i++)
					{
						ShopItem nodeButton3 = (ShopItem)vipItems.get(i);
						nodeButton3.setTouchListener(touch);
					}

				} 
				if(touchManager != null)
					touchManager.dispatch(touch);
			}
		}
	
	}
	
	public final void openDetail(ShopItem item)
	{
		
		// The dialog is assigned before flag becomes detailIndex, because update, draw and
		// handleTouch use it as soon as flag matches.
		buyItemDialog = new BuyItemDialog(0,new DetailCloseListener(this, item));
		previousFlag = flag;
		flag = detailIndex;
	}
	
	public final void openRecharge()
	{		
		// Once set, teachScreen takes every pointer-0 touch ahead of the overlays and lists.
		teachScreen = new TeachScreen(playButton);
		this.addChild(teachScreen);
	}
	
	public final void refreshSlots()
	{
		// Calls deactivate on every plane and bullet item, but not on the third list, then updates
		// the coin text from GameData.coins.
		for(int i = 0; i < planeItems.size(); i++)
		{
			ShopItem nodeButton2 = (ShopItem)planeItems.get(i);
			nodeButton2.deactivate();
		}

		for(int j = 0; j < bulletItems.size(); j++)
		{
			ShopItem nodeButton3 = (ShopItem)bulletItems.get(j);
			nodeButton3.deactivate();
		}

		coinText.setText(""+GameData.coins);
	}
	
}
