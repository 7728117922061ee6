/*
 * Builds and runs the level-selection screen: a horizontally scrolling strip of level tiles in
 * pages of four columns by five rows, a row of page indicator sprites, and a repeating star
 * animation on the title area. createScene loads level data from SQLite and places every tile
 * inside one wide transparent container, so paging is just moving that container's x in steps of
 * WIDTH. Scene touches drag the container and, on release, fling or snap it to a page while
 * currentScreenIndex and the indicators follow. Tile touches tell a tap from a drag, play a short
 * scale pulse and then report the chosen level to the registered listener.
 */
package com.draritro.jglory;

import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.element.Level.LevelInfo;
import com.draritro.jglory.element.Level.LevelItem;
import com.draritro.jglory.element.effect.TitleSharkingStar;
import com.draritro.jglory.entity.MTAnimationScene;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.manager.SQLiteManager;
import com.draritro.jglory.util.GameContants;

import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.EntityBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class LevelScene extends MTAnimationScene implements IOnSceneTouchListener {
    private final static String TAG = LevelScene.class.getSimpleName();

    public static final float WIDTH = 480;
    public static final float HEIGHT = 800;

    /**
     * Grid geometry in scene pixels: a tile at page i, row j, column k sits at x = 30 + 480i +
     * 110k and y = 148 + 110j, so the fourth column's right edge is 30 + 330 + 90 = 450, inside
     * one 480-wide page.
     */
    private static final float LEFT = 30;
    private static final float TOP = 148;
    private static final float ITEM_HEIGHT = 90;
    private static final float ITEM_WIDTH = 90;
    private static final float ITEMS_HORINZONAL_OFFSET = 20;
    private static final float ITEMS_VERTICAL_OFFSET = 20;

    private static final float ANIMATION_TIME = 0.5F;
    /**
     * Twenty tiles per page and 100 levels give five pages, matching the five indicator sprites
     * and the five cases in showPageCount; createLevels divides with integer division, so a total
     * that is not a multiple of 20 loses its partial last page.
     */
    private static final int COLUMN_PER_PAGE = 4;
    private static final int ROW_PER_PAGE = 5;
    private static final int COUNT_PER_PAGE = COLUMN_PER_PAGE * ROW_PER_PAGE;
    private static final int TOTAL_LEVEL_COUNT = 100;

    /**
     * Holds every tile; its x is the scroll position, running from 0 for the first page down to
     * -(totalPageCount - 1) * WIDTH for the last.
     */
    private Rectangle container;
    /**
     * Obtained lazily on the first event of a gesture and recycled on its ACTION_UP, so one
     * tracker spans one gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * Android's scaled touch slop in pixels, read in createLevels; a tile stops counting as a tap
     * once the finger travels more than 1.2 times this horizontally.
     */
    private int mTouchSlop;

    // 0 for the first page, negative for the following ones
    private int currentScreenIndex = 0;

    private List<LevelInfo> levelInfos;
    private OnGameLevelSelectedListener mGameLevelSelectedListener;
    boolean mIsDismiss = false;
    private int totalPageCount;
    /**
     * Last x seen during a drag, updated on every move so each move applies only the delta since
     * the previous event.
     */
    private float startX;

    /**
     * One indicator per page; tile 0 marks the current page and tile 1 the others.
     */
    private AnimatedSprite mPage1;
    private AnimatedSprite mPage2;
    private AnimatedSprite mPage3;
    private AnimatedSprite mPage4;
    private AnimatedSprite mPage5;

    /**
     * Scene coordinates used as star centers; one entry is picked at random each time a star is
     * spawned.
     */
    private static final int[][] TITLE_SHARKING_ANIMATION_POINTS = new int[][]
            {
                    {95, 32},
                    {187, 23},
                    {252, 33},
                    {368, 30},
                    {321, 49},
                    {96, 79},
                    {190, 73},
                    {285, 70},
                    {382, 63},
                    {152, 46},
                    {243, 50},
                    {118, 54},
            };
    /**
     * Kept so the repeating timer can be unregistered when the scene is dismissed.
     */
    private TimerHandler mStarSharkingTimerHandler;

    public LevelScene(BaseGameActivity simpleBaseGameActivity) {
        super(simpleBaseGameActivity);
    }

    public void setOnGameLevelSelectedListener(OnGameLevelSelectedListener onGameLevelSelectedListener) {
        mGameLevelSelectedListener = onGameLevelSelectedListener;
    }

    public interface OnGameLevelSelectedListener {
        public void onGameLevelSelected(int level);
    }

    /**
     * Takes a 1-based page number and jumps there without animation, e.g. page 3 gives x = -480 *
     * 2 = -960.
     */
    private void moveToTargetPage(int targetPage) {
        container.setX(-WIDTH * (targetPage - 1));
    }

    /**
     * Returns the ceiling of level / 20, i.e. the 1-based page of a 1-based level: level 20 gives
     * 1, level 21 gives 2, level 0 gives 0.
     */
    private int computeTargetPage(int level) {
        int targetPage;
        if (level % COUNT_PER_PAGE == 0)
            targetPage = level / COUNT_PER_PAGE;
        else
            targetPage = level / COUNT_PER_PAGE + 1;
        return targetPage;
    }

    private void startSharkingAnimation() {
        // Fires every second and repeats; a star is spawned only on ticks where
        // isPlayingAnimation() is false.
        mStarSharkingTimerHandler = new TimerHandler(
                1, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (!isPlayingAnimation()) {
                    createTitleSharkingAnimation();
                }
            }
        });
        registerUpdateHandler(mStarSharkingTimerHandler);
    }

    private void createTitleSharkingAnimation() {
        // MathUtils.random with ints includes both bounds, so length - 1 keeps the index among the
        // twelve points.
        int sharkingPointCoordinateIndex = MathUtils.random(0,
                TITLE_SHARKING_ANIMATION_POINTS.length - 1);
        TitleSharkingStar titleSharkingStar = new TitleSharkingStar(0, 0,
                ResourceManager
                        .getInstance().mGlobalResource.mTitleSharkingAnimation,
                GameContants.sVertexBufferObjectManager);
        // Subtracting half the sprite size centers the star on the chosen point instead of putting
        // its top-left corner there.
        titleSharkingStar.setPosition(
                TITLE_SHARKING_ANIMATION_POINTS[sharkingPointCoordinateIndex][0]
                        - titleSharkingStar.getWidth() / 2,
                TITLE_SHARKING_ANIMATION_POINTS[sharkingPointCoordinateIndex][1]
                        - titleSharkingStar.getHeight() / 2);
        titleSharkingStar.startSharking(this, null);
    }

    @Override
    public void startSwitchSceneDismissAnimation(MTSceneChangeAnimationListener mSceneChangeAnimationListener) {
        super.startSwitchSceneDismissAnimation(mSceneChangeAnimationListener);
        mIsDismiss = true;
        // Each display registers a fresh timer and each dismiss removes the current one, so star
        // spawning only runs while the scene is shown.
        unregisterUpdateHandler(mStarSharkingTimerHandler);
    }

    @Override
    public void startSwitchSceneDisplayAnimation(MTSceneChangeAnimationListener mSceneChangeAnimationListener) {
        super.startSwitchSceneDisplayAnimation(mSceneChangeAnimationListener);
        mIsDismiss = false;
        startSharkingAnimation();
    }

    private void createLevelBox() {
        // Width spans all pages side by side, e.g. 5 pages give 2400 pixels, so shifting x by
        // WIDTH reveals the next twenty tiles.
        container = new Rectangle(0, 0, WIDTH * totalPageCount, HEIGHT,
                GameContants.sVertexBufferObjectManager);
        container.setColor(Color.TRANSPARENT);
        // Zero-based running tile index across all pages; it indexes levelInfos and ends the loops
        // at TOTAL_LEVEL_COUNT.
        int level = 0;
        outerloop:
        for (int i = 0; i < totalPageCount; i++) {
            for (int j = 0; j < ROW_PER_PAGE; j++) {
                for (int k = 0; k < COLUMN_PER_PAGE; k++) {
                    float pX = LEFT + i * WIDTH + k * (ITEM_WIDTH + ITEMS_HORINZONAL_OFFSET);
                    float pY = TOP + j * (ITEM_HEIGHT + ITEMS_VERTICAL_OFFSET);
                    LevelItem levelItem;
                    // Only tiles backed by a database row get touch handling and a touch-area
                    // registration; indexes past the end of the list get a placeholder LevelInfo
                    // holding just the index and cannot be tapped.
                    if (level <= levelInfos.size() - 1) {
                        levelItem = new LevelItem(levelInfos.get(level), pX, pY,
                                ITEM_WIDTH, ITEM_HEIGHT) {
                            @Override
                            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                                                         float pTouchAreaLocalY) {
                                // A tap is a down followed by an up with no horizontal travel
                                // beyond 1.2 times the touch slop; a longer move clears the flag,
                                // so a swipe that starts on a tile does not select it.
                                float x = pSceneTouchEvent.getX();
                                if (pSceneTouchEvent.isActionDown()) {
                                    sX = x;
                                    isClick = true;
                                } else if (pSceneTouchEvent.isActionMove()) {
                                    if (Math.abs(sX - x) > mTouchSlop * 1.2) {
                                        isClick = false;
                                        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                                    }
                                } else if (pSceneTouchEvent.isActionUp()) {
                                    if (isClick) {
                                        // The pulse runs on the tile itself, and the level is
                                        // reported only when the pulse finishes.
                                        registerEntityModifier(getClickModifier(getLevelInfo().getLevel()));
                                    }
                                    isClick = false;
                                }
                                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                            }
                        };
                        registerTouchArea(levelItem);
                        levelItem.createLevelElement();
                    } else {
                        LevelInfo levelInfo = new LevelInfo();
                        levelInfo.setLevel(level);
                        levelItem = new LevelItem(levelInfo, pX, pY,
                                ITEM_WIDTH, ITEM_HEIGHT);
                        levelItem.createLevelElement();
                    }
                    container.attachChild(levelItem);
                    level++;

                    // With five full pages this break lands on the natural end of the loops; it
                    // caps the tile count at 100 if the page count is larger.
                    if (level >= TOTAL_LEVEL_COUNT) {
                        break outerloop;
                    }
                }
            }
        }
        attachChild(container);
        // Binding on action down routes later move and up events to the tile that got the down
        // even after the finger leaves it, so that tile sees the up that resolves its tap flag.
        setTouchAreaBindingOnActionDownEnabled(true);
        setOnSceneTouchListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while no scene animation plays returns to the main scene; the event is still
        // passed on to the superclass.
        if (!isPlayingAnimation()) {
            GameContants.sMainActivity.showMainSceneFromMainLevelChooseScene();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a 0.2 second pulse (scale 1 to 1.2 and back, 0.1 s each); the button sound plays when
     * it starts and the captured level is reported when it ends, and with no listener set the
     * pulse plays but nothing is selected.
     */
    private IEntityModifier getClickModifier(final int level) {
        IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mButton);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (mGameLevelSelectedListener != null) {
                    mGameLevelSelectedListener.onGameLevelSelected(level);
                }
            }
        };
        return new SequenceEntityModifier(entityModifierListener,
                new ScaleModifier(0.1F, 1.0F, 1.2F),
                new ScaleModifier(0.1F, 1.2F, 1.0F)
        );
    }

    /**
     * Used for a rightward fling: moves one page toward index 0, clamping there. From index -2 it
     * goes to -1 and animates x to -480 over half a second.
     */
    private void toNext() {
        if (currentScreenIndex >= 0) {
            currentScreenIndex = 0;
        } else {
            currentScreenIndex += 1;
        }
        container.registerEntityModifier(new MoveModifier(ANIMATION_TIME, container.getX(), currentScreenIndex * WIDTH, 0, 0));
        showPageCount(currentScreenIndex);
    }

    /**
     * Used for a leftward fling: moves one page away from the first, clamping at -(totalPageCount
     * - 1), which is -4 with five pages, so x stops at -1920.
     */
    private void toPre() {
        if (currentScreenIndex <= -(totalPageCount - 1)) {
            currentScreenIndex = -(totalPageCount - 1);
        } else {
            currentScreenIndex -= 1;
        }
        container.registerEntityModifier(new MoveModifier(ANIMATION_TIME, container.getX(), currentScreenIndex * WIDTH, 0, 0));
        showPageCount(currentScreenIndex);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // The tracker gets the MotionEvent of every event in the gesture, including the down, so
        // the release velocity reflects the whole drag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(pSceneTouchEvent.getMotionEvent());
        float x = pSceneTouchEvent.getX();
        if (pSceneTouchEvent.isActionDown()) {
            startX = x;
        } else if (pSceneTouchEvent.isActionMove()) {
            // Dragging is incremental: each move adds the distance since the last event, then
            // clamps x to [-(totalPageCount - 1) * WIDTH, 0] so the strip cannot be pulled past
            // either end.
            float deltaX = x - startX;
            float descX = container.getX() + deltaX;
            if (descX >= 0) {
                descX = 0;
            } else if (descX <= -(totalPageCount - 1) * WIDTH) {
                descX = -(totalPageCount - 1) * WIDTH;
            }
            container.setX(descX);
            startX = x;
        } else if (pSceneTouchEvent.isActionUp()) {
            // Units of 1000 give pixels per second; beyond 600 either way the release counts as a
            // fling and changes page by one from currentScreenIndex, however far the strip was
            // dragged.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity();
            if (velocityX > 600) {
                toNext();
            } else if (velocityX < -600) {
                toPre();
            } else {
                // slow drag: snap to the nearest page
                float pX = container.getX();
                // Math.rint rounds to the nearest index with halves going to the even one: x =
                // -700 gives -1.46, so index -1 and x -480; x = -720 gives exactly -1.5, so index
                // -2.
                int screenIndex = (int) Math.rint(pX / WIDTH);
                container.registerEntityModifier(new MoveModifier(ANIMATION_TIME, pX, screenIndex * WIDTH, 0, 0));
                currentScreenIndex = screenIndex;
                showPageCount(currentScreenIndex);
            }
            // Recycling and nulling after each release makes the next down obtain a fresh tracker.
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        return true;
    }


    @Override
    public void loadResource() {
    }

    @Override
    public void recycle() {

    }

    @Override
    public void createScene() {
        // createLevels reads the touch slop and level rows before building tiles, and
        // createPageNum then starts the indicators on page 1 to match currentScreenIndex 0.
        createBackground();
        createLevels();
        createPageNum();
    }

    /**
     * Five fixed indicators about 38 pixels apart along y = 695, starting with page 1 selected.
     */
    private void createPageNum() {
        mPage1 = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mLevelPage1,
                GameContants.sVertexBufferObjectManager);
        mPage2 = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mLevelPage2,
                GameContants.sVertexBufferObjectManager);
        mPage3 = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mLevelPage3,
                GameContants.sVertexBufferObjectManager);
        mPage4 = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mLevelPage4,
                GameContants.sVertexBufferObjectManager);
        mPage5 = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mLevelPage5,
                GameContants.sVertexBufferObjectManager);
        attachChild(mPage1);
        attachChild(mPage2);
        attachChild(mPage3);
        attachChild(mPage4);
        attachChild(mPage5);
        mPage5.setPosition(306, 695);
        mPage4.setPosition(267, 695);
        mPage3.setPosition(230, 695);
        mPage2.setPosition(192, 695);
        mPage1.setPosition(153, 695);
        showPage1();
    }

    /**
     * Maps currentScreenIndex 0 to -4 onto indicators 1 to 5; any other value leaves the
     * indicators unchanged.
     */
    private void showPageCount(int currentNum) {
        switch (currentNum) {
            case 0:
                showPage1();
                break;
            case -1:
                showPage2();
                break;
            case -2:
                showPage3();
                break;
            case -3:
                showPage4();
                break;
            case -4:
                showPage5();
                break;
        }
    }

    /**
     * Each showPage method sets tile 0 on its own indicator and tile 1 on the other four.
     */
    private void showPage1() {
        mPage1.setCurrentTileIndex(0);
        mPage2.setCurrentTileIndex(1);
        mPage3.setCurrentTileIndex(1);
        mPage4.setCurrentTileIndex(1);
        mPage5.setCurrentTileIndex(1);
    }

    private void showPage2() {
        mPage1.setCurrentTileIndex(1);
        mPage2.setCurrentTileIndex(0);
        mPage3.setCurrentTileIndex(1);
        mPage4.setCurrentTileIndex(1);
        mPage5.setCurrentTileIndex(1);
    }

    private void showPage3() {
        mPage1.setCurrentTileIndex(1);
        mPage2.setCurrentTileIndex(1);
        mPage3.setCurrentTileIndex(0);
        mPage4.setCurrentTileIndex(1);
        mPage5.setCurrentTileIndex(1);
    }

    private void showPage4() {
        mPage1.setCurrentTileIndex(1);
        mPage2.setCurrentTileIndex(1);
        mPage3.setCurrentTileIndex(1);
        mPage4.setCurrentTileIndex(0);
        mPage5.setCurrentTileIndex(1);
    }

    private void showPage5() {
        mPage1.setCurrentTileIndex(1);
        mPage2.setCurrentTileIndex(1);
        mPage3.setCurrentTileIndex(1);
        mPage4.setCurrentTileIndex(1);
        mPage5.setCurrentTileIndex(0);
    }

    @Override
    public void createBackground() {
        // Wrapping the image in an EntityBackground draws it behind every attached child.
        Sprite sprite = new Sprite(0, 0, ResourceManager.getInstance().mGlobalResource.mLevelSceneBackground,
                GameContants.sVertexBufferObjectManager);
        setBackground(new EntityBackground(sprite));
    }

    private void createLevels() {
        // Touch slop and page count must be set before createLevelBox, which uses them for tap
        // detection, the container width and the page loop bound.
        this.mTouchSlop = ViewConfiguration.get(GameContants.sMainActivity).getScaledTouchSlop();
        totalPageCount = TOTAL_LEVEL_COUNT / COUNT_PER_PAGE;
        // The number of returned rows decides how many tiles are tappable; row n of the list backs
        // the (n + 1)-th tile.
        levelInfos = SQLiteManager.getInstance(GameContants.sMainActivity).queryLevelInfos();
        createLevelBox();
    }
}
