/*
 * The home menu layer. update() builds a dimmed backdrop and a panel holding a column of image
 * buttons, plus a sound toggle, all registered in one TouchManager. The buy entry is left out when
 * GameData.shipUnlocked[9] is true; otherwise its button opens a BuyPopup through
 * HomeBuyPopupListener. While buyPopup is non-null it receives the frame updates and touches and
 * is drawn over the menu. BuyPopupCloseListener releases it and sets the field back to null, which
 * returns touches to the menu buttons.
 */
package telnotro.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import telnotro.config.PauseImages;
import telnotro.crossfire.GameData;
import telnotro.graphics.Button;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.ColorBackground;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.storage.Settings;

import java.util.ArrayList;

public final class HomeScreen extends BaseLayer
{	

	/**
	 * Menu buttons in the order of the label array, so buyIndex indexes into this list.
	 */
	ArrayList buttons = new ArrayList();
	TouchManager touchManager = null;
	SceneNode baseSprite = new SceneNode();
	Button soundButton = null;
	private Sprite soundIcon = null;
	BuyPopup buyPopup = null;
	int firstIndex =0;
	/**
	 * Position of the buy entry in buttons, or -1 when that entry is omitted.
	 */
	int buyIndex =1;
	int lastIndex =2;
	/**
	 * When set, receives the popup's positive result codes, forwarded by BuyPopupCloseListener.
	 */
	MessageListener closeListener = null;
	
    public HomeScreen()
    {
		update();
    }

    /**
     * GameData.audioOn equal to 1 loads jidi_sy1; any other value loads jidi_sy2.
     */
    final void updateSoundIcon()
    {
    	if (GameData.audioOn == 1)
    		soundIcon.loadBitmap("image/home_ui/jidi_sy1.png");
    	else
    		soundIcon.loadBitmap("image/home_ui/jidi_sy2.png");
    }
    
    @Override
    public final void update()
    {
    	super.update();
    	Settings settings = Settings.getInstance();
    	touchManager = TouchManager.create();
    	ColorBackground colorBackground = new ColorBackground(Color.argb(128, 0, 0, 0));
    	colorBackground.setAlpha(0.75F);
    	this.addChild(colorBackground);
    	baseSprite.reset();
    	baseSprite.setPosition(settings.getWidth(), settings.getHeight());
    	this.addChild(baseSprite);
    	
    	Sprite sprite1 = new Sprite(PauseImages.STOP_DI);
    	baseSprite.addChild(sprite1);
    	Sprite sprite2 = new Sprite(PauseImages.STOP_ZI);
    	sprite2.setPosition(0.0F, (-sprite1.getHeight()) * 0.5F + sprite2.getHeight() * 0.5F);
    	sprite1.addChild(sprite2);
    	
    	//主菜单按钮
    	String as[];
    	// When ship 9 is unlocked the buy entry is dropped and only two entries remain. The
    	// indices therefore shift to buy -1 and last 1.
    	if (GameData.shipUnlocked[9]) {
    		buyIndex = -1;
    		lastIndex = 1;
    		as = (new String[] {
    				PauseImages.STOP_ZI1, 
    				PauseImages.STOP_ZI4
    		});
    	} else {
    		as = (new String[] {
    				PauseImages.STOP_ZI1, 
    				PauseImages.STOP_ZI2, 
    				PauseImages.STOP_ZI4
    		});
    	}
    	String as1[] = {
    			PauseImages.STOP_NIU1, 
    			PauseImages.STOP_NIU2
    	};
    	// f centres the column on 0 with a step of 51 * 1.2 = 61.2. For three entries f = -61.2
    	// and the buttons sit at -61.2, 0 and 61.2; for two entries f = -30.6, giving -30.6 and
    	// 30.6.
    	float f = -((float)as.length * 0.5F - 0.5F) * 51F * 1.2F;
    	for(int i = 0; i < as.length; i++)
    	{
    		Sprite sprite6 = new Sprite(as[i]);
    		Button nodeButton;
    		// Only the buy entry uses the first button background; every other entry uses the
    		// second.
    		if(as[i].equals(PauseImages.STOP_ZI2))
    			nodeButton = Button.createImage(as1[0]);
    		else
    			nodeButton = Button.createImage(as1[1]);
    		nodeButton.setScale(1.2F);
    		nodeButton.addChild(sprite6);
    		// The tag records the entry's index in this column.
    		nodeButton.setTag(i);
    		nodeButton.setPosition(0.0F, (float)(i * 51) * 1.2F + f);
    		baseSprite.addChild(nodeButton);
    		buttons.add(nodeButton);
    		touchManager.addButton(nodeButton);
    	}

    	//购买（装备店）按钮
    	if(buyIndex >= 0)
    	{
    		((Button)buttons.get(buyIndex)).setListener(new HomeBuyPopupListener(this));
    	}
    	//音乐按钮
    	soundButton = Button.createImage("image/home_ui/jidi_sy_di.png");
    	soundButton.setPosition(soundButton.getWidth() / 2, soundButton.getHeight() / 2);
    	soundButton.setListener(new SoundToggleListener(this));
    	soundIcon = new Sprite("image/home_ui/jidi_sy1.png");
    	soundButton.addChild(soundIcon);
    	// Sets the icon from the saved audio state, replacing the default image loaded just above.
    	updateSoundIcon();
    	this.addChild(soundButton);
    	touchManager.addButton(soundButton);
    }
    
    @Override
    public final void update(float delta)
    {
    	// Frame updates go only to an open popup.
    	if(buyPopup != null)
    		buyPopup.update(delta);
    }
    
    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
		super.draw(canvas, paint);
	    // Drawn after the menu so the popup appears on top.
	    if(buyPopup != null)
			buyPopup.draw(canvas, paint);
    }
 
  
    @Override
    public final void handleTouch(TouchEvent touch)
	{
    	// An open popup takes all touches, so menu buttons cannot be pressed beneath it.
    	if (buyPopup != null)
    		buyPopup.handleTouch(touch);
    	else
    	{
			if(touchManager != null)
		      	touchManager.dispatch(touch);
    	}
	}


}
