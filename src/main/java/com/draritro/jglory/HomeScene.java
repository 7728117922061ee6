/*
 * Builds and runs the game's home menu: a background, three mode buttons and two sound toggles,
 * plus a repeating timer that scatters twinkling star effects over the background and title. Every
 * button shares mOnClickListener, which plays a click sound, records an action index, toggles the
 * matching sound setting for the two sound buttons, and runs a scale animation whose end hands the
 * index to the registered OnHomeActionListener. mHasButtonClickedAlready blocks further clicks
 * while one is in progress and during scene transitions. The display transition clears it and
 * starts the star timer; the dismiss transition sets it and stops the timer. The back key finishes
 * the activity once no animation is playing.
 */
package com.draritro.jglory;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.ixnotro.Ixnotro;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;
import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.config.SoundConfigManager;
import com.draritro.jglory.element.effect.SharkingStar;
import com.draritro.jglory.element.effect.TitleSharkingStar;
import com.draritro.jglory.entity.MTAnimationScene;
import com.draritro.jglory.entity.MTEntityClickListener;
import com.draritro.jglory.entity.MTScaleEffectEntity;
import com.draritro.jglory.entity.MTSpriteButton;
import com.draritro.jglory.entity.MTTiledSpriteButton;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.EntityBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class HomeScene extends MTAnimationScene
{
    /**
     * Centre points for the background stars; createSharkingAnimation picks indices into this
     * table and centres each star sprite on the chosen point.
     */
    private static final int[][] SHARKING_ANIMATION_POINT = {{82, 115}, {98, 139}, {64, 146}, {140, 184}, {110, 191}, {221, 231}, {255, 204}, {264, 223}, {289, 213}, {273, 229}, {334, 174}, {352, 201}, {325, 214}, {407, 112}, {370, 139}};
    /**
     * Centre points for the title stars. The pair {192, 104} occurs twice, so it is picked with 2
     * in 12 odds while each other point has 1 in 12.
     */
    private static final int[][] TITLE_SHARKING_ANIMATION_POINTS = {{114, 59}, {119, 22}, {233, 82}, {265, 130}, {316, 49}, {380, 79}, {192, 104}, {251, 49}, {347, 71}, {135, 35}, {192, 104}, {325, 70}};
    private OnHomeActionListener mOnHomeActionListener;
    private MTSpriteButton mArcadeButton;
    private MTTiledSpriteButton mBackgroundMusic;
    private MTTiledSpriteButton mGameEffectSound;
    private MTTiledSpriteButton mMoreAppButton;
    private MTTiledSpriteButton mShareButton;
    /**
     * Click lock. It is set when a button's scale animation starts and by the dismiss transition,
     * and cleared after a sound toggle finishes and by the display transition. After any other
     * button's animation it stays set, so the menu ignores taps until the scene is shown again.
     */
    private boolean mHasButtonClickedAlready = false;
    /**
     * Action chosen by the last accepted click, one of the OnHomeActionListener constants.
     * onModifierFinished reads it again to decide whether to refresh a sound icon, then passes it
     * to the listener.
     */
    private int mCurrentClickActionIndex = 0;
    /**
     * Kept so startSwitchSceneDismissAnimation can unregister the star timer; null until the scene
     * is first displayed.
     */
    private TimerHandler mStarSharkingTimerHandler;

    private MTSpriteButton mTimerButton;
    private MTSpriteButton mMineralButton;

    /**
     * The listener may stay null; the click path checks for null before notifying it.
     */
    public void setOnHomeActionListener(OnHomeActionListener onHomeActionListener)
    {
        this.mOnHomeActionListener = onHomeActionListener;
    }

    public HomeScene(BaseGameActivity simpleBaseGameActivity)
    {
        super(simpleBaseGameActivity);
    }

    public void loadResource()
    {

    }

    public void recycle()
    {

    }

    /**
     * Builds the menu in a fixed order. refreshGameAudioState reads both sound buttons, so it must
     * run after both are created or it would dereference a null field.
     */
    @Override
    public void createScene()
    {
        this.createBackground();
        this.createArcadeButton();
        this.createBackgroundMusicButton();
        this.createGameEffectSoundButton();
        this.refreshGameAudioState();
        this.createTimerButton();
        this.createMineralButton();
        // With this enabled, a touch area that accepts an ACTION_DOWN keeps receiving that
        // finger's later events, even when they leave its bounds.
        this.setTouchAreaBindingOnActionDownEnabled(true);
    }

    /**
     * Registers a timer that repeats every second. Each tick adds stars only when
     * isPlayingAnimation reports false, so no stars are spawned while such an animation is
     * running.
     */
    private void startSharkingAnimation()
    {
        this.mStarSharkingTimerHandler = new TimerHandler(1f, true, new ITimerCallback()
        {
            public void onTimePassed(TimerHandler pTimerHandler)
            {
                if (isPlayingAnimation() == false)
                {
                    createSharkingAnimation();
                    createTitleSharkingAnimation();
                }
            }
        });
        this.registerUpdateHandler(this.mStarSharkingTimerHandler);
    }

    /**
     * Spawns one or two background stars per tick. MathUtils.random with int bounds includes both
     * ends, so the count is 1 or 2 and each index falls in 0..14. A repeated index is skipped
     * rather than redrawn, so two draws of the same point produce only one star.
     */
    private void createSharkingAnimation()
    {
        int sharkingStarCount = MathUtils.random(1, 2);
        List<Integer> sharkingPointCoordinateIndexs = new ArrayList<Integer>();
        for (int i = 0; i < sharkingStarCount; i++)
        {
            int sharkingPointCoordinateIndex = MathUtils.random(0,
                    SHARKING_ANIMATION_POINT.length - 1);
            if (sharkingPointCoordinateIndexs
                    .contains(sharkingPointCoordinateIndex) == false)
            {
                sharkingPointCoordinateIndexs.add(sharkingPointCoordinateIndex);
                SharkingStar sharkingStar = new SharkingStar(0, 0,
                        ResourceManager.getInstance().mGlobalResource.mSharkingAnimation,
                        GameContants.sVertexBufferObjectManager);
                // Subtracts half the sprite size so the star is centred on the table point. For
                // example, a 20 by 20 star at {82, 115} is placed at (72, 105).
                sharkingStar.setPosition(
                        SHARKING_ANIMATION_POINT[sharkingPointCoordinateIndex][0] - sharkingStar.getWidth() / 2,
                        SHARKING_ANIMATION_POINT[sharkingPointCoordinateIndex][1] - sharkingStar.getHeight() / 2);
                sharkingStar.startSharking(this);
            }
        }
    }

    /**
     * Spawns exactly one title star per tick at a random entry of TITLE_SHARKING_ANIMATION_POINTS,
     * centred the same way as the background stars. startSharking receives this scene and a null
     * second argument.
     */
    private void createTitleSharkingAnimation()
    {

        int sharkingPointCoordinateIndex = MathUtils.random(0,
                TITLE_SHARKING_ANIMATION_POINTS.length - 1);
        TitleSharkingStar titleSharkingStar = new TitleSharkingStar(
                0,
                0,
                ResourceManager.getInstance().mGlobalResource.mTitleSharkingAnimation,
                GameContants.sVertexBufferObjectManager);
        titleSharkingStar
                .setPosition(
                        TITLE_SHARKING_ANIMATION_POINTS[sharkingPointCoordinateIndex][0]
                                - titleSharkingStar.getWidth() / 2,
                        TITLE_SHARKING_ANIMATION_POINTS[sharkingPointCoordinateIndex][1]
                                - titleSharkingStar.getHeight() / 2);
        titleSharkingStar.startSharking(this, null);
    }

    /**
     * Wraps the background texture in a sprite at the origin and sets it as the scene background,
     * so it stays behind all attached buttons.
     */
    public void createBackground()
    {
        Sprite sprite = new Sprite(0, 0, ResourceManager.getInstance().mGlobalResource.mBackgroundITextureRegion,
                GameContants.sVertexBufferObjectManager);
        this.setBackground(new EntityBackground(sprite));
    }

    /**
     * Music toggle at (102, 563). Attaching draws it, registering the touch area lets it receive
     * touches, and the shared listener handles its clicks. The other create methods follow the
     * same three steps.
     */
    private void createBackgroundMusicButton()
    {
        this.mBackgroundMusic = new MTTiledSpriteButton(
                102,
                563,
                ResourceManager.getInstance().mGlobalResource.mGameBackgroundMusic,
                GameContants.sVertexBufferObjectManager);
        this.attachChild(this.mBackgroundMusic);
        this.registerTouchArea(this.mBackgroundMusic);
        this.mBackgroundMusic.setOnClickListener(this.mOnClickListener);
    }

    /**
     * Syncs both sound icons with the stored settings: tile 0 shows the option enabled, tile 1
     * disabled. The click listener repeats this mapping for one button after its animation ends.
     */
    public void refreshGameAudioState()
    {
        if (SoundConfigManager.getInstance(GameContants.sMainActivity).isBackgroundSoundEnable())
        {
            this.mBackgroundMusic.setCurrentTileIndex(0);
        }
        else
        {
            this.mBackgroundMusic.setCurrentTileIndex(1);
        }
        if (SoundConfigManager.getInstance(GameContants.sMainActivity).isEffectSoundEnable())
        {
            this.mGameEffectSound.setCurrentTileIndex(0);
        }
        else
        {
            this.mGameEffectSound.setCurrentTileIndex(1);
        }
    }

    private void createGameEffectSoundButton()
    {
        this.mGameEffectSound = new MTTiledSpriteButton(
                211,
                563,
                ResourceManager.getInstance().mGlobalResource.mGameEffectSound,
                GameContants.sVertexBufferObjectManager);
        this.attachChild(this.mGameEffectSound);
        this.registerTouchArea(this.mGameEffectSound);
        this.mGameEffectSound.setOnClickListener(this.mOnClickListener);
    }

    /**
     * Places the more-apps button on the same row as the sound toggles, at x 323, and wires it to
     * the shared listener like the others.
     */
    private void createHotAppButton()
    {
        this.mMoreAppButton = new MTTiledSpriteButton(
                323,
                563,
                ResourceManager.getInstance().mGlobalResource.mHotApp,
                GameContants.sVertexBufferObjectManager);
        this.attachChild(this.mMoreAppButton);
        this.registerTouchArea(this.mMoreAppButton);
        this.mMoreAppButton.setOnClickListener(this.mOnClickListener);
    }

    /**
     * Share button at (20, 300); a click on it reports SHARE_INDEX.
     */
    private void createShareButton()
    {
        this.mShareButton = new MTTiledSpriteButton(
                20,
                300,
                ResourceManager.getInstance().mGlobalResource.mShare,
                GameContants.sVertexBufferObjectManager);
        this.attachChild(this.mShareButton);
        this.registerTouchArea(this.mShareButton);
        this.mShareButton.setOnClickListener(this.mOnClickListener);
    }

    /**
     * The three mode buttons share x 153 and stack downward: arcade at y 283, mineral at 371 and
     * timer at 460.
     */
    private void createArcadeButton()
    {
        this.mArcadeButton = new MTSpriteButton(153, 283,
                ResourceManager.getInstance().mGlobalResource.mArcadeButton,
                GameContants.sVertexBufferObjectManager);
        this.attachChild(this.mArcadeButton);
        this.registerTouchArea(this.mArcadeButton);
        this.mArcadeButton.setOnClickListener(this.mOnClickListener);
    }

    private void createMineralButton()
    {
        this.mMineralButton = new MTSpriteButton(153, 371,
                ResourceManager.getInstance().mGlobalResource.mMineralButton,
                GameContants.sVertexBufferObjectManager);
        this.attachChild(this.mMineralButton);
        this.registerTouchArea(this.mMineralButton);
        this.mMineralButton.setOnClickListener(this.mOnClickListener);
    }

    private void createTimerButton()
    {
        this.mTimerButton = new MTSpriteButton(153, 460,
                ResourceManager.getInstance().mGlobalResource.mTimerButton,
                GameContants.sVertexBufferObjectManager);
        this.attachChild(this.mTimerButton);
        this.registerTouchArea(this.mTimerButton);
        this.mTimerButton.setOnClickListener(this.mOnClickListener);
    }

    /**
     * Shared click handler for every menu button. It tells buttons apart by comparing the clicked
     * entity with the stored fields.
     */
    private final MTEntityClickListener mOnClickListener = new MTEntityClickListener()
    {
        public void onClick(IEntity pButtonSprite, float pTouchAreaLocalX,
                            float pTouchAreaLocalY)
        {
            // Ignores the click while another button's animation runs or while the scene is
            // switching.
            if (mHasButtonClickedAlready == false)
            {
                // Plays the click sound for every accepted click, before the branch that decides
                // the action.
                AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mButton);
                if (pButtonSprite.equals(mArcadeButton))
                {
                    HomeScene.this.mCurrentClickActionIndex = OnHomeActionListener.START_ARCADE_GAME_INDEX;
                }
                else if (pButtonSprite.equals(mGameEffectSound))
                {
                    mCurrentClickActionIndex = OnHomeActionListener.GAME_EFFECT_SOUND_INDEX;
                    // Flips the stored effect setting and tells AudioManager whether effect sounds
                    // may play. The icon itself changes only when the scale animation ends.
                    if (SoundConfigManager.getInstance(GameContants.sMainActivity).isEffectSoundEnable())
                    {
                        SoundConfigManager.getInstance(GameContants.sMainActivity).disableEffectSound();
                        AudioManager.getInstance().setIsShouldAudio(false);
                    }
                    else
                    {
                        SoundConfigManager.getInstance(GameContants.sMainActivity).enableEffectSound();
                        AudioManager.getInstance().setIsShouldAudio(true);
                    }
                }
                else if (pButtonSprite.equals(mBackgroundMusic))
                {
                    mCurrentClickActionIndex = OnHomeActionListener.BACKGROUND_MUSIC_INDEX;
                    // Flips the music setting. When music is on, it is stopped and then disabled;
                    // when it is off, it is enabled and then started.
                    if (SoundConfigManager.getInstance(GameContants.sMainActivity).isBackgroundSoundEnable())
                    {
                        AudioManager.getInstance().stopBackgroundSound();
                        SoundConfigManager.getInstance(GameContants.sMainActivity).disableBackgroundSound();
                    }
                    else
                    {
                        SoundConfigManager.getInstance(GameContants.sMainActivity).enableBackgroundSound();
                        AudioManager.getInstance().playBackgroundSound();
                    }
                }
                else if (pButtonSprite.equals(mMoreAppButton))
                {
                }
                else if (pButtonSprite.equals(mShareButton))
                {
                    mCurrentClickActionIndex = OnHomeActionListener.SHARE_INDEX;
                }
                else if (pButtonSprite.equals(mMineralButton))
                {
                    mCurrentClickActionIndex = OnHomeActionListener.START_MINERAL_GAME_INDEX;
                }
                else if (pButtonSprite.equals(mTimerButton))
                {
                    mCurrentClickActionIndex = OnHomeActionListener.START_TIMER_GAME_INDEX;
                }
                ((MTScaleEffectEntity) pButtonSprite).startScaleAnimation(MTScaleEffectEntity.ANIMATION_DURATION, MTScaleEffectEntity.ANIMATION_FROM_SCALE, MTScaleEffectEntity.ANIMATION_TO_SCALE,
                        new IModifier.IModifierListener<IEntity>()
                        {
                            public void onModifierStarted(
                                    IModifier<IEntity> pModifier, IEntity pItem)
                            {
                                // Locks further clicks from the moment the scale animation begins.
                                HomeScene.this.mHasButtonClickedAlready = true;
                            }

                            // Runs after the scale animation. For the two sound toggles it redraws
                            // the icon from the new setting and releases the click lock, so those
                            // buttons can be tapped again and again. Other actions keep the lock.
                            public void onModifierFinished(
                                    IModifier<IEntity> pModifier, IEntity pItem)
                            {
                                if (HomeScene.this.mCurrentClickActionIndex == OnHomeActionListener.BACKGROUND_MUSIC_INDEX)
                                {
                                    if (SoundConfigManager.getInstance(GameContants.sMainActivity).isBackgroundSoundEnable())
                                    {
                                        mBackgroundMusic.setCurrentTileIndex(0);
                                    }
                                    else
                                    {
                                        mBackgroundMusic.setCurrentTileIndex(1);
                                    }
                                    mHasButtonClickedAlready = false;
                                }
                                else if (HomeScene.this.mCurrentClickActionIndex == OnHomeActionListener.GAME_EFFECT_SOUND_INDEX)
                                {
                                    if (SoundConfigManager.getInstance(GameContants.sMainActivity).isEffectSoundEnable())
                                    {
                                        mGameEffectSound.setCurrentTileIndex(0);
                                    }
                                    else
                                    {
                                        mGameEffectSound.setCurrentTileIndex(1);
                                    }
                                    mHasButtonClickedAlready = false;
                                }
                                // Every finished click animation reports the current index to the
                                // listener, the sound toggles included. For example, tapping the
                                // music button reports BACKGROUND_MUSIC_INDEX, which is 1.
                                if (HomeScene.this.mOnHomeActionListener != null)
                                {
                                    HomeScene.this.mOnHomeActionListener
                                            .onHomeActionClick(mCurrentClickActionIndex);
                                }
                            }
                        });
            }
        }
    };

    /**
     * Back key handling: while no animation is playing the activity is finished, otherwise the key
     * only reaches the superclass handler. The superclass result is returned in both cases.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (this.isPlayingAnimation() == false)
        {
            // Before leaving, open the store page of the featured app if it is not installed yet
            try
            {
                // Any exception from the featured-app lookup, the install check or starting the
                // store intent is swallowed, so finish() below still runs.
                App app = Ixnotro.getFeaturedApp(GameContants.sMainActivity
                        .getApplicationContext());
                if (app != null
                        && Utils.isAppInstalled(
                        GameContants.sMainActivity.getApplicationContext(),
                        app.getPackageName()) == false)
                {
                    // The URI is IConstants.CURRENT_MARKET with the app's package name appended.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET
                            + app.getPackageName()));
                    GameContants.sMainActivity.startActivity(intent);
                }
            }
            catch (Exception e)
            {
            }
            GameContants.sMainActivity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback for menu actions. onHomeActionClick receives one of the index constants below,
     * chosen by the clicked button.
     */
    public static interface OnHomeActionListener
    {
        public final static int START_ARCADE_GAME_INDEX = 0;
        public final static int BACKGROUND_MUSIC_INDEX = 1;
        public final static int GAME_EFFECT_SOUND_INDEX = 2;
        public final static int HOT_APP_INDEX = 3;
        public final static int SHARE_INDEX = 4;
        public final static int START_MINERAL_GAME_INDEX = 5;
        public final static int START_TIMER_GAME_INDEX = 6;

        public void onHomeActionClick(int actionIndex);
    }

    /**
     * Locks clicks as the scene leaves and stops the star timer, so no new stars are added and no
     * button can fire during the transition.
     */
    @Override
    public void startSwitchSceneDismissAnimation(MTSceneChangeAnimationListener mSceneChangeAnimationListener)
    {
        super.startSwitchSceneDismissAnimation(mSceneChangeAnimationListener);
        this.mHasButtonClickedAlready = true;
        if (this.mStarSharkingTimerHandler != null)
        {
            this.unregisterUpdateHandler(mStarSharkingTimerHandler);
        }
    }

    /**
     * Runs when the scene appears: unlocks clicks and starts a fresh star timer. The dismiss
     * transition later unregisters the handler stored here.
     */
    @Override
    public void startSwitchSceneDisplayAnimation(
            MTSceneChangeAnimationListener mSceneChangeAnimationListener)
    {
        super.startSwitchSceneDisplayAnimation(mSceneChangeAnimationListener);
        this.mHasButtonClickedAlready = false;
        this.startSharkingAnimation();
    }

}
