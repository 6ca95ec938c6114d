/*
 * Binds one multiple-choice question from a shared list into a page view, drawing the question, up
 * to five options, a collapsible direction block and an explanation in WebViews. The caller sets
 * the view, position, answer-status and selection lists and the solution and see-answer flags. It
 * then calls createView to find and wire the views, and loadData to render. A tap on an option
 * WebView or a click on its row goes through onTouch, which writes the chosen letter and status
 * into the shared lists, recolors the options and reports to OnCustomOnTouch. Solution mode leaves
 * options untouchable and colors the stored choice against the key. The explanation is blurred
 * behind a clickable overlay when LibPrimeBaseUtil reports the solution is not valid.
 */
package com.landelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.login.LoginSdk;
import com.login.prime.LibPrimeBaseUtil;
import com.login.prime.LibPrimeUtil;
import com.landelio.R;
import com.landelio.MCQSdk;
import com.landelio.MCQTheme;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.util.BlurBuilder;
import com.landelio.util.Logger;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.WebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as both touch and click listener so option WebViews and option rows share one handler:
 * onClick builds an ACTION_UP event and forwards it to onTouch.
 */
public class MCQQueAdapter implements View.OnTouchListener, View.OnClickListener {
    private final Activity context;
    private final MCQTemplate mcqTheme;
    /**
     * Full question list; position indexes into it and into dataAns and dataSelect.
     */
    private ArrayList<MCQBaseMockTestBean> data;
    private String defaultBgColor;

    /**
     * Index 0..4 in these arrays is options A..E, the same index changeLayoutColor,
     * getWebViewPosition and updateOptionsColor use. textViewsTags are the status labels that only
     * solution mode fills.
     */
    private LinearLayout[] linearLayouts;
    private TextView[] textViews, textViewsTags;

    private LinearLayout llDir;
    private TextView tvDir, tvDirSwitch;
    private WebView wvQue, wvOne, wvTwo, wvThree, wvFour, wvFive, wvDir, wvSolution;
    private View llMcqQueHolder, llExplanation;

    /**
     * Keyed by question id (data.get(pos).getId()); selectedAnswer prefers a non-empty entry here
     * over dataSelect.
     */
    private HashMap<Integer, String> hashMapQuestionAnswer;

    /**
     * Current question index; loadData resets it to 0 when it is past the end of data.
     */
    private int position;
    private View view;

    /**
     * Resolved once in the constructor and stored as strings. bgColor backs directions and the
     * explanation, bgQueColor the question, bgColorSelfStudy the directions under the self-study
     * theme.
     */
    private String textColor, bgColor, bgQueColor, bgColorSelfStudy;

    /**
     * isSolution is review mode, isFullDesc records that the user expanded the directions, and
     * seeAnswer false means a choice is only marked SELECTED without showing right or wrong.
     */
    private boolean isSolution = false, isFullDesc = false, seeAnswer = true;

    /**
     * dataAns holds one MCQConstant status per question and dataSelect the chosen letter, or ""
     * after clearSelection; both are the caller's lists and are written in place.
     */
    private ArrayList<Integer> dataAns;
    private ArrayList<String> dataSelect;
    /**
     * True while the short direction text is shown, so a click on llDir expands; false while the
     * full WebView is shown.
     */
    private boolean directionViewMore;

    ImageView blurView;
    LinearLayout llBlurView;
    TextView tvBlurMain, tvBlurButton;
    private OnCustomOnTouch onCustomOnTouch;
    private LibPrimeUtil libPrimeUtil;
    /**
     * Kept so handleSolutionBlurUI can detach a pending listener before arming a new one; without
     * it each reload would stack listeners.
     */
    private ViewTreeObserver.OnGlobalLayoutListener blurLayoutListener;

    /**
     * Colors are looked up here once; the same instance does not pick up later theme changes.
     */
    @SuppressLint({"UseSparseArrays", "ResourceType"})
    public MCQQueAdapter(ArrayList<MCQBaseMockTestBean> data, Activity context, LibPrimeUtil libPrimeUtil, OnCustomOnTouch onCustomOnTouch) {
        this.data = data;
        this.context = context;
        this.onCustomOnTouch = onCustomOnTouch;
        mcqTheme = new MCQTemplate();
        defaultBgColor = "10266f";
        this.libPrimeUtil = libPrimeUtil;

        textColor = MCQUtil.getColor(context, R.color.themeTextColor);

        bgColor = MCQUtil.getColor(context, mcqTheme.getTestBackgroundColorDirection());
        bgColorSelfStudy = MCQUtil.getColor(context, R.color.themeWindowBackground);
        bgQueColor = MCQUtil.getColor(context, mcqTheme.getTestBackgroundColorQue());
    }

    private void addBlurSetting() {
        // Waits for a layout pass where the solution WebView has a real size and the explanation
        // is shown. Only then can the blur image be sized to match. The listener removes itself
        // after the first such pass, so the blur is applied once per call. While the explanation
        // stays GONE it remains attached until handleSolutionBlurUI removes it.
        blurLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getSolutionWebView(MCQQueAdapter.this).getWidth() > 0 && getSolutionWebView(MCQQueAdapter.this).getHeight() > 0 && getExplanationView(MCQQueAdapter.this).getVisibility() != View.GONE) {
                    // Matches the overlay image height to the rendered solution so it covers
                    // exactly that area.
                    blurView.getLayoutParams().height = getSolutionWebView(MCQQueAdapter.this).getHeight();
                    blurView.requestLayout();
                    // Detached before blurring so the layout pass requested just above does not
                    // run this again.
                    getSolutionWebView(MCQQueAdapter.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    MCQQueAdapter.this.applyBlurEffect();
                }
            }
        };
        // Registered on the solution WebView's tree, the same one handleSolutionBlurUI removes it
        // from.
        getSolutionWebView(this).getViewTreeObserver().addOnGlobalLayoutListener(blurLayoutListener);
    }

    private void addWebViewSettings() {
        WebViewUtil.enableSettings(wvDir, wvQue, wvOne, wvTwo, wvThree, wvFour, wvFive, wvSolution);
    }

    private void applyBlurEffect() {
        // The legacy path snapshots after 500 ms, so whatever the WebView has drawn by then is
        // what gets blurred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and above using RenderEffect
            blurWebView();
        } else {
            // Android 11 and below using BlurBuilder
            wvSolution.postDelayed(this::blurWebViewLegacy, 500);
        }
    }

    /**
     * Blurs the live WebView with a 10 px radius on both axes, mirroring pixels at the edges. No
     * bitmap is set on blurView here; it is only shown at the height addBlurSetting gave it.
     */
    private void blurWebView() {
        RenderEffect effect = RenderEffect.createBlurEffect(10f, 10f, Shader.TileMode.MIRROR);
        wvSolution.setRenderEffect(effect);
        blurView.setVisibility(View.VISIBLE);
        llBlurView.setVisibility(View.VISIBLE);
    }

    /**
     * Snapshots the WebView's drawing cache, blurs it with BlurBuilder and shows it in blurView.
     * The overlay views become visible only after a successful blur, so any exception leaves them
     * hidden as handleSolutionBlurUI left them.
     */
    private void blurWebViewLegacy() {
        try {
            // Capture WebView content and apply blur
            wvSolution.setDrawingCacheEnabled(true);
            wvSolution.buildDrawingCache();
            Bitmap bmp = Bitmap.createBitmap(wvSolution.getDrawingCache());
            wvSolution.setDrawingCacheEnabled(false); // Clear cache after use

            if (bmp != null) {
                Bitmap blurredBitmap = BlurBuilder.blur(context, bmp);
                blurView.setImageBitmap(blurredBitmap);
                blurView.setVisibility(View.VISIBLE);
                llBlurView.setVisibility(View.VISIBLE);
            } else {
                Log.e("BlurEffect", "Failed to capture WebView content as bitmap.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets one option's row background, letter circle and letter color for the given result,
     * picking default, GK or self-study drawables through MCQTemplate. Every case except
     * UNSELECTED then reloads that option's HTML in a matching text color and updates its status
     * tag. UNSELECTED leaves the option text as last loaded.
     */
    private void changeLayoutColor(int pos, AnswerType type) {
        switch (type) {
            case CORRECT:
                mcqTheme.setBackgroundResource(linearLayouts[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_correct)
                        .setMockDesignGk(R.drawable.bg_mcq_correct_gk)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_correct_self_study));

                mcqTheme.setBackgroundResource(textViews[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_circle_mcq_green)
                        .setMockDesignGk(R.drawable.bg_mcq_circle_mcq_green)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_circle_mcq_green_ss));
                mcqTheme.setTextColor(textViews[pos], new MCQTheme()
                        .setMockDefault(android.R.color.white)
                        .setMockDesignGk(android.R.color.white)
                        .setMockDesignSelfStudy(android.R.color.white));

                updateOptionsColor(pos, type, MCQUtil.getColor(context,mcqTheme.getTestColorQue(R.color.green_correct_answer)));
                break;
            case WRONG:
                mcqTheme.setBackgroundResource(linearLayouts[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_wrong)
                        .setMockDesignGk(R.drawable.bg_mcq_wrong_gk)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_wrong_self_study));
                mcqTheme.setBackgroundResource(textViews[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_circle_mcq_red)
                        .setMockDesignGk(R.drawable.bg_mcq_circle_mcq_red)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_circle_mcq_red_ss));

                mcqTheme.setTextColor(textViews[pos], new MCQTheme()
                        .setMockDefault(android.R.color.white)
                        .setMockDesignGk(android.R.color.white)
                        .setMockDesignSelfStudy(android.R.color.white));
                updateOptionsColor(pos, type, MCQUtil.getColor(context,mcqTheme.getTestColorQue(R.color.wrong_red)));
                break;
            case SELECTED:
                mcqTheme.setBackgroundResource(linearLayouts[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_selected)
                        .setMockDesignGk(R.drawable.bg_mcq_selected_gk)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_selected_self_study));
                mcqTheme.setBackgroundResource(textViews[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_circle_mcq_select)
                        .setMockDesignGk(R.drawable.bg_mcq_circle_mcq_select_gk)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_circle_mcq_select_self_study));

                // Only the GK variant draws the SELECTED letter in black; the other themes use
                // white.
                mcqTheme.setTextColor(textViews[pos], new MCQTheme()
                        .setMockDefault(android.R.color.white)
                        .setMockDesignGk(android.R.color.black)
                        .setMockDesignSelfStudy(android.R.color.white));
                updateOptionsColor(pos, type, MCQUtil.getColor(context,mcqTheme.getTestColorQue(R.color.colorAccentSelfStudy)));
                break;
            case UNSELECTED:
                mcqTheme.setBackgroundResource(linearLayouts[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_rounded_corner_grey)
                        .setMockDesignGk(R.drawable.bg_mcq_rounded_corner_grey_gk)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_rounded_corner_grey_self_study));
                mcqTheme.setBackgroundResource(textViews[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_circle_white)
                        .setMockDesignGk(R.drawable.bg_mcq_circle_white_gk)
                        .setMockDesignSelfStudy(R.drawable.bg_mcq_circle_white_self_study));
                // No GK text color is given for the unselected letter.
                mcqTheme.setTextColor(textViews[pos], new MCQTheme()
                        .setMockDefault(R.color.themeColorBlackWhite)
                        .setMockDesignSelfStudy(R.color.themeHintColor));
                break;
        }
        // Option WebViews are made transparent again so the row drawable just set shows through
        // behind the text.
        wvOne.setBackgroundColor(Color.TRANSPARENT);
        wvTwo.setBackgroundColor(Color.TRANSPARENT);
        wvThree.setBackgroundColor(Color.TRANSPARENT);
        wvFour.setBackgroundColor(Color.TRANSPARENT);
        wvFive.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Puts all five rows and letters back to the unselected look and hides every status tag, so no
     * colors from the previous question carry over. It does not reload option HTML, so option text
     * colors are restored only where a caller reloads them.
     */
    private void clearView() {
        clearWebViews();

        for (LinearLayout x : linearLayouts) {
            mcqTheme.setBackgroundResource(x, new MCQTheme()
                    .setMockDefault(R.drawable.bg_mcq_rounded_corner_grey)
                    .setMockDesignGk(R.drawable.bg_mcq_rounded_corner_grey_gk)
                    .setMockDesignSelfStudy(R.drawable.bg_mcq_rounded_corner_grey_self_study));
        }
        for (TextView x : textViews) {
            mcqTheme.setBackgroundResource(x, new MCQTheme()
                    .setMockDefault(R.drawable.bg_mcq_circle_white)
                    .setMockDesignGk(R.drawable.bg_mcq_circle_white_gk)
                    .setMockDesignSelfStudy(R.drawable.bg_mcq_circle_white_self_study));
            mcqTheme.setTextColor(x, new MCQTheme()
                    .setMockDefault(R.color.themeColorBlackWhite)
                    .setMockDesignSelfStudy(R.color.themeHintColor));
        }

        for (TextView x : textViewsTags) {
            x.setVisibility(View.GONE);
        }

        // Re-evaluated on each clear, so every loaded question starts with fresh blur state for
        // its explanation.
        handleSolutionBlurUI();
    }

    /**
     * Transparent so the themed row and page backgrounds behind each WebView show through.
     */
    private void clearWebViews() {
        wvOne.setBackgroundColor(Color.TRANSPARENT);
        wvTwo.setBackgroundColor(Color.TRANSPARENT);
        wvThree.setBackgroundColor(Color.TRANSPARENT);
        wvFour.setBackgroundColor(Color.TRANSPARENT);
        wvFive.setBackgroundColor(Color.TRANSPARENT);
        wvQue.setBackgroundColor(Color.TRANSPARENT);
        wvDir.setBackgroundColor(Color.TRANSPARENT);
        wvSolution.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Trims the answer key through MCQUtil.removePadding so it can be compared with a letter; null
     * passes through unchanged.
     */
    private String getValidAns(String tag) {
        if (tag != null) {
            tag = MCQUtil.removePadding(tag);
        }
        return tag;
    }

    /**
     * Maps an upper-case letter to its option WebView id. Anything else, including lower case,
     * gives 0, which callers treat as no match; a null tag would throw, so callers check for empty
     * first.
     */
    private int getWebViewId(String tag) {
        switch (tag) {
            case "A":
                return R.id.wv_ans_one;
            case "B":
                return R.id.wv_ans_two;
            case "C":
                return R.id.wv_ans_three;
            case "D":
                return R.id.wv_ans_four;
            case "E":
                return R.id.wv_ans_five;
            default:
                return 0;
        }
    }

    /**
     * Unknown letters fall back to 0, which is option A; for example "" and "F" both give 0.
     */
    private int getWebViewPosition(String tag) {
        switch (tag) {
            case "A":
                return 0;
            case "B":
                return 1;
            case "C":
                return 2;
            case "D":
                return 3;
            case "E":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Does nothing unless data, dataSelect and dataAns all have index pos. In solution mode it
     * paints the stored choice WRONG, then the key CORRECT. When both are B, row 1 turns red, then
     * green: the order lets CORRECT win. In practice mode only attempted questions are painted,
     * and only as SELECTED when seeAnswer is off.
     */
    private void handleAns(int pos, View vi) {
        if (data.size() > pos && dataSelect.size() > pos && dataAns.size() > pos) {
            if (isSolution) {


                if (!TextUtils.isEmpty(selectedAnswer(pos))) {
                    int id = getWebViewId(selectedAnswer(pos).toUpperCase());
                    if (id != 0) {
                        // The option WebView's tag holds its row index as a string, e.g. "1" for
                        // B, parsed here to pick the row; the ids must exist inside vi.
                        if(vi.findViewById(id) != null)
                            changeLayoutColor(Integer.parseInt((String) vi.findViewById(id).getTag()), AnswerType.WRONG);
                    }
                }
                if (!TextUtils.isEmpty(data.get(pos).getOptionAns())) {
                    int id = getWebViewId(getValidAns(data.get(pos).getOptionAns()).toUpperCase());
                    if (id != 0) {
                        if(vi.findViewById(id) != null)
                            changeLayoutColor(Integer.parseInt((String) vi.findViewById(id).getTag()), AnswerType.CORRECT);
                    }
                }
            } else {
                // NOT_ATTEMPTED and ATTEMPTED_SKIP both count as no answer, so nothing is painted.
                if (dataAns.get(pos) != MCQConstant.QUE_NOT_ATTEMPTED && dataAns.get(pos) != MCQConstant.QUE_ATTEMPTED_SKIP) {
                    if (seeAnswer) {
                        if (dataAns.get(pos) == MCQConstant.QUE_ATTEMPTED_CORRECT) {
                            changeLayoutColor(getWebViewPosition(dataSelect.get(pos)), AnswerType.CORRECT);
                        } else {
                            // On a wrong pick the key's row is also painted CORRECT so the right
                            // option is revealed.
                            changeLayoutColor(getWebViewPosition(dataSelect.get(pos)), AnswerType.WRONG);
                            if (!TextUtils.isEmpty(data.get(pos).getOptionAns())) {
                                int id = getWebViewId(getValidAns(data.get(pos).getOptionAns()).toUpperCase());
                                if (id != 0) {
                                    if(vi.findViewById(id) != null)
                                        changeLayoutColor(Integer.parseInt((String) vi.findViewById(id).getTag()), AnswerType.CORRECT);
                                }
                            }
                        }
                    } else {
                        changeLayoutColor(getWebViewPosition(dataSelect.get(pos)), AnswerType.SELECTED);
                    }
                }
            }
        }
    }

    /**
     * With a direction, shows the short TextView form (HTML rendered through fromHtml) and loads
     * the full HTML into wvDir. Its background is the self-study color, a fixed color in day mode,
     * or bgColor. Without one, the whole block is hidden.
     */
    private void handleDirection(int pos) {
        if (!TextUtils.isEmpty(data.get(pos).getDirection())) {
            directionViewMore = true;
            llDir.setVisibility(View.VISIBLE);
            tvDir.setVisibility(View.VISIBLE);
            tvDir.setText(MCQUtil.fromHtml(MCQUtil.removePadding(data.get(pos).getDirection())));

            if (mcqTheme.isSelfStudyThemeSelected()) {
                setDataWebView(wvDir, data.get(pos).getDirection(), true, textColor, bgColorSelfStudy);
            } else {
                if (MCQSdk.getInstance().isDayMode()) {
                    setDataWebView(wvDir, data.get(pos).getDirection(), true, textColor, "#F4F4F4");
                } else {
                    setDataWebView(wvDir, data.get(pos).getDirection(), true, textColor, bgColor);
                }
            }
        } else {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);
        }
    }

    /**
     * Shows wvDir so it gets measured. On the first layout pass it detaches, hides it again, and
     * keeps the measured height as its minimum height for when it is expanded. It then restores
     * collapsed or expanded state from isFullDesc. A zero height leaves it hidden with no state
     * change.
     */
    private void handleDirectionVisibility() {
        wvDir.setVisibility(View.VISIBLE);
        wvDir.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (getDirectionWebView(MCQQueAdapter.this) != null) {
                        if (getDirectionWebView(MCQQueAdapter.this).getViewTreeObserver() != null) {
                            getDirectionWebView(MCQQueAdapter.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        getDirectionWebView(MCQQueAdapter.this).setVisibility(View.GONE);
                        int h = getDirectionWebView(MCQQueAdapter.this).getMeasuredHeight();
                        if (h > 0) {
                            getDirectionWebView(MCQQueAdapter.this).setMinimumHeight(h);
                            if (!isFullDescShown(MCQQueAdapter.this)) {
                                triggerHideFullDesc(MCQQueAdapter.this);
                            } else {
                                triggerShowFullDesc(MCQQueAdapter.this);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the theme text color, for plain loads that are not tied to an answer result.
     */
    private void handleOptionDataWithView(int pos, String data, WebView wv) {
        handleOptionDataWithView(pos, data, wv, textColor);
    }

    /**
     * An empty option hides its row, so a question with only A..D shows four rows. A pos past the
     * array changes no visibility, and a null WebView gets no content.
     */
    private void handleOptionDataWithView(int pos, String data, WebView wv, String color) {
        if (TextUtils.isEmpty(data)) {
            if (linearLayouts != null && linearLayouts.length > pos) {
                linearLayouts[pos].setVisibility(View.GONE);
            }
        } else {
            if (linearLayouts != null && linearLayouts.length > pos) {
                linearLayouts[pos].setVisibility(View.VISIBLE);
            }
            if (wv != null)
                setDataWebView(wv, data, color);
        }
    }

    /**
     * Detaches any pending blur listener, clears the API 31+ render effect and hides the overlay.
     * Then, if the solution is still not valid, it arms a new listener and sets the overlay text.
     * Called from clearView and from the login and prime callbacks, so blur is dropped as soon as
     * validity changes.
     */
    private void handleSolutionBlurUI() {
        if (blurLayoutListener != null) {
            wvSolution.getViewTreeObserver().removeOnGlobalLayoutListener(blurLayoutListener);
            blurLayoutListener = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            wvSolution.setRenderEffect(null);
        }
        llBlurView.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
        if (!LibPrimeBaseUtil.getInstance().isMCQSolutionValid(context)) {
            addBlurSetting();
            updateBlurText();
        }
    }

    /**
     * Acts only while the solution is not valid. A logged-in user gets the prime dialog, others
     * the login popup; either callback reruns handleSolutionBlurUI to drop or re-arm the blur.
     */
    private void handleSolutionBlurUIClick() {
        if (!LibPrimeBaseUtil.getInstance().isMCQSolutionValid(context)) {
            if (LoginSdk.getInstance().isUserLoginComplete()) {
                this.libPrimeUtil.handlePrimeDialog(it -> {
                    handleSolutionBlurUI();
                    return null;
                });
            } else {
                this.libPrimeUtil.showLoginPopup(context, it -> {
                    handleSolutionBlurUI();
                    return null;
                });
            }
        }
    }

    /**
     * Collapsed state: short text visible, WebView hidden. directionViewMore true makes the next
     * llDir click expand.
     */
    private void hideFullDesc() {
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText(context.getString(R.string.view_full_instructions));
    }

    /**
     * The color argument is spliced into the body CSS as is; setDataWebView adds a background this
     * way. Text X and background Y give "body{color: X; background-color: Y; font-size:large; }".
     * The content goes in unescaped as the body.
     */
    private String htmlData(String content, String color) {
        return "<!DOCTYPE html>" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "<style type=\"text/css\">" +
                "body{color: " + color + "; font-size:large; }" +
                "</style>" +
                "<head>" +
                "<body>" + content + "</body>" +
                "</html>";
    }

    /**
     * Needs the page view from setView. isSolution is read here, so setSolution must be called
     * before createView to change touch wiring. Array slots 0..4 are filled in A..E order to match
     * the row tags and getWebViewPosition.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View v) {
        llMcqQueHolder = v.findViewById(R.id.ll_mcq_que_holder);
        tvDir = v.findViewById(R.id.tv_direction);
        tvDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the expansion so the layout listener in handleDirectionVisibility keeps
                // it expanded on reload.
                isFullDesc = true;
                triggerShowFullDesc(MCQQueAdapter.this);
            }
        });
        tvDirSwitch = v.findViewById(R.id.tv_direction_view_full);
        llDir = v.findViewById(R.id.ll_direction);
        wvDir = v.findViewById(R.id.wv_direction);
        wvQue = v.findViewById(R.id.wv_que);
        wvOne = v.findViewById(R.id.wv_ans_one);
        wvTwo = v.findViewById(R.id.wv_ans_two);
        wvThree = v.findViewById(R.id.wv_ans_three);
        wvFour = v.findViewById(R.id.wv_ans_four);
        wvFive = v.findViewById(R.id.wv_ans_five);
        wvSolution = v.findViewById(R.id.wv_solution);

        setEnableDefaultWebViewSettings(wvDir, wvQue, wvOne, wvTwo, wvThree, wvFour, wvFive, wvSolution);

        blurView = v.findViewById(R.id.lib_mcq_blurView);
        llBlurView = v.findViewById(R.id.lib_mcq_ll_solution_blur);
        tvBlurMain = v.findViewById(R.id.lib_mcq_tv_solution_blur);
        tvBlurButton = v.findViewById(R.id.lib_mcq_tv_solution_blur_btn);

        llBlurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               triggerSolutionBlurUIClick(MCQQueAdapter.this);
            }
        });

        textViews = new TextView[5];
        textViews[0] = v.findViewById(R.id.tv_option_a);
        textViews[1] = v.findViewById(R.id.tv_option_b);
        textViews[2] = v.findViewById(R.id.tv_option_c);
        textViews[3] = v.findViewById(R.id.tv_option_d);
        textViews[4] = v.findViewById(R.id.tv_option_e);

        textViewsTags = new TextView[5];
        textViewsTags[0] = v.findViewById(R.id.tv_option_tag_a);
        textViewsTags[1] = v.findViewById(R.id.tv_option_tag_b);
        textViewsTags[2] = v.findViewById(R.id.tv_option_tag_c);
        textViewsTags[3] = v.findViewById(R.id.tv_option_tag_d);
        textViewsTags[4] = v.findViewById(R.id.tv_option_tag_e);

        linearLayouts = new LinearLayout[5];
        linearLayouts[0] = v.findViewById(R.id.ll_option_a);
        linearLayouts[1] = v.findViewById(R.id.ll_option_b);
        linearLayouts[2] = v.findViewById(R.id.ll_option_c);
        linearLayouts[3] = v.findViewById(R.id.ll_option_d);
        linearLayouts[4] = v.findViewById(R.id.ll_option_e);

        llExplanation = v.findViewById(R.id.ll_explanation);

        // The direction WebView is always wired: releasing a touch on it collapses the directions
        // in onTouch.
        wvDir.setOnTouchListener(this);

        // In solution mode no option listeners are set, so answers cannot be changed while
        // reviewing.
        if (!isSolution) {
            wvOne.setOnTouchListener(this);
            wvTwo.setOnTouchListener(this);
            wvThree.setOnTouchListener(this);
            wvFour.setOnTouchListener(this);
            wvFive.setOnTouchListener(this);
            for (LinearLayout ll : linearLayouts) {
                ll.setOnClickListener(this);
            }
        }
        // Toggles between the short and full direction using directionViewMore.
        llDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDirectionViewMore(MCQQueAdapter.this)) {
                    triggerShowFullDesc(MCQQueAdapter.this);
                } else {
                    triggerHideFullDesc(MCQQueAdapter.this);
                }
            }
        });

        clearWebViews();

        addWebViewSettings();
    }

    /**
     * True only when no status tag is visible. This lets updateQuestionStatusTag show just the
     * first Correct or Wrong label per question.
     */
    private boolean isValidTagVisibility() {
        for (final TextView x : textViewsTags) {
            if (x.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the map entry for the question's id when non-empty. Otherwise it returns the
     * dataSelect entry (which may be "" or null), or "" when there is no list. The list lookup
     * assumes pos is within dataSelect.
     */
    private String selectedAnswer(int pos) {
        if (hashMapQuestionAnswer != null && !TextUtils.isEmpty(hashMapQuestionAnswer.get(data.get(pos).getId()))) {
            return hashMapQuestionAnswer.get(data.get(pos).getId());
        } else if (dataSelect != null) {
            return dataSelect.get(pos);
        } else {
            return "";
        }
    }

    /**
     * Without isColor only the text color is set, so defaultBgColor is not used on this path.
     */
    private void setDataWebView(WebView wv, String data, String color) {
        setDataWebView(wv, data, false, color, defaultBgColor);
    }

    /**
     * The HTML is loaded with a base URL so relative URLs in the content resolve against it.
     * isColor adds the background-color declaration, otherwise only the text color is set.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setDataWebView(WebView webView, String data, boolean isColor, String textColor, String bgColor) {
        webView.loadDataWithBaseURL("http://localhost",
                (isColor ? htmlData(data, textColor + "; background-color: " + bgColor) : htmlData(data, textColor)),
                "text/html", "UTF-8", null);
    }

    /**
     * data explanation
     */
    private void setSolution(String data) {
        // The explanation always uses bgColor with the theme text color.
        setDataWebView(wvSolution, data, true, textColor, bgColor);
    }

    /**
     * Loads the current question's explanation only when it has a non-empty description.
     */
    private void showExplanation() {
        if (data != null && data.get(position) != null && data.get(position).getDescription() != null && !TextUtils.isEmpty(data.get(position).getDescription())) {
            setSolution(data.get(position).getDescription());
        }
    }

    private void showFullDesc() {
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText(context.getString(R.string.view_less_instructions));
    }

    /**
     * true shows the explanation block only when the description is non-empty and loads it; false
     * always hides it.
     */
    private void solutionVisibility(boolean flag) {
        if (flag) {
            if (MCQUtil.isEmptyOrNull(data.get(position).getDescription())) {
                llExplanation.setVisibility(View.GONE);
            } else {
                llExplanation.setVisibility(View.VISIBLE);
                showExplanation();
            }
        } else {
            llExplanation.setVisibility(View.GONE);
        }
    }

    /**
     * Sets overlay text for a user not logged in, or for a non-prime user that LibPrimeBaseUtil
     * targets. In any other case the text stays as it was. The label is "Mobile Number" when an
     * email id is present, otherwise "Email Id".
     */
    private void updateBlurText() {
        if(!LoginSdk.getInstance().isUserLoginComplete()){
            tvBlurMain.setText("Login to see solution");
            tvBlurButton.setText("Login Now");
        }else if(!LoginSdk.getInstance().isUserPrime(context) && LibPrimeBaseUtil.getInstance().isPrimeUserTargetAudience(context)){
            String mobileEmail = "Email Id";
            if(!TextUtils.isEmpty(LoginSdk.getInstance().getEmailId())) mobileEmail = "Mobile Number";
            tvBlurMain.setText("Verify your " + mobileEmail + " to see soluiton");
            tvBlurButton.setText("Verify " + mobileEmail + " Now");
        }
    }

    /**
     * Reloads only option pos of the current question (position, not pos) in the given color, then
     * updates that option's status tag.
     */
    private void updateOptionsColor(int pos, AnswerType type, String color) {
        switch (pos) {
            case 0:
                handleOptionDataWithView(0, data.get(position).getOptionA(), wvOne, color);
                break;
            case 1:
                handleOptionDataWithView(1, data.get(position).getOptionB(), wvTwo, color);
                break;
            case 2:
                handleOptionDataWithView(2, data.get(position).getOptionC(), wvThree, color);
                break;
            case 3:
                handleOptionDataWithView(3, data.get(position).getOptionD(), wvFour, color);
                break;
            case 4:
                handleOptionDataWithView(4, data.get(position).getOptionE(), wvFive, color);
                break;
        }

        updateQuestionStatusTag(pos, type);
    }

    /**
     * Runs only in solution mode. With no stored selection the option gets a "Skipped" tag that is
     * always shown. Correct and Wrong tags show only if no tag is visible yet. Choice B wrong, key
     * C: B shows "Wrong", then C's "Correct" stays hidden. Choice B is the key: B shows "Wrong",
     * then the same tag is relabelled "Correct".
     */
    private void updateQuestionStatusTag(int pos, AnswerType type) {
        if (isSolution) {
            String selected = dataSelect != null ? selectedAnswer(position) : null;
            if (TextUtils.isEmpty(selected)) {
                textViewsTags[pos].setText("Skipped");
                textViewsTags[pos].setTextColor(ContextCompat.getColor(context, mcqTheme.getTestColorQueTag(AnswerType.UNSELECTED)));
                textViewsTags[pos].setVisibility(View.VISIBLE);

                mcqTheme.setBackgroundResource(textViewsTags[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_rounded_corner_status_correct));
            } else if (type == AnswerType.CORRECT) {
                textViewsTags[pos].setText("Correct");
                textViewsTags[pos].setTextColor(ContextCompat.getColor(context, mcqTheme.getTestColorQueTag(type)));

                mcqTheme.setBackgroundResource(textViewsTags[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_rounded_corner_status_correct));

                if (isValidTagVisibility()) {
                    textViewsTags[pos].setVisibility(View.VISIBLE);
                }
            } else if (type == AnswerType.WRONG) {
                textViewsTags[pos].setText(" Wrong ");
                textViewsTags[pos].setTextColor(ContextCompat.getColor(context, mcqTheme.getTestColorQueTag(type)));

                mcqTheme.setBackgroundResource(textViewsTags[pos], new MCQTheme()
                        .setMockDefault(R.drawable.bg_mcq_rounded_corner_status_wrong));
                if (isValidTagVisibility()) {
                    textViewsTags[pos].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resets the current question to ATTEMPTED_SKIP with an empty selection, which onTouch treats
     * as open to a new answer. The lists are only written when long enough. Option HTML is
     * reloaded in the theme text color only in self-study with seeAnswer off.
     */
    public void clearSelection() {
        clearView();
        if (dataAns != null && dataAns.size() > position)
            dataAns.set(position, MCQConstant.QUE_ATTEMPTED_SKIP);
        if (dataSelect != null && dataSelect.size() > position)
            dataSelect.set(position, "");

        if (!seeAnswer && mcqTheme.isSelfStudyThemeSelected()) {
            if (data != null && data.size() > position) {
                handleOptionDataWithView(0, data.get(position).getOptionA(), wvOne);
                handleOptionDataWithView(1, data.get(position).getOptionB(), wvTwo);
                handleOptionDataWithView(2, data.get(position).getOptionC(), wvThree);
                handleOptionDataWithView(3, data.get(position).getOptionD(), wvFour);
                handleOptionDataWithView(4, data.get(position).getOptionE(), wvFive);
            }
        }
    }

    /**
     * Only Resources.NotFoundException is caught; it shows a toast and leaves any views found so
     * far set. Other exceptions propagate.
     */
    public void createView() {
        try {
            initViews(view);
        } catch (Resources.NotFoundException e) {
            Toast.makeText(context, "Error, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    public ArrayList<String> getDataSelect() {
        return dataSelect;
    }

    public HashMap<Integer, String> getHashMapQuestionAnswer() {
        return hashMapQuestionAnswer;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public boolean isSolution() {
        return isSolution;
    }

    /**
     * A null or empty list does nothing, and a position past the end becomes 0, e.g. size 3 and
     * position 5 shows question 0. clearView must run before handleAns so the previous question's
     * colors and tags are gone before repainting. The explanation is loaded here only in solution
     * mode; setExplanation handles practice mode.
     */
    public void loadData() {
        if (data != null && data.size() > 0) {
            if (position >= data.size()) {
                position = 0;
            }

            clearView();

            setDataWebView(wvQue, data.get(position).getOptionQuestion(), true, textColor, bgQueColor);
            handleOptionDataWithView(0, data.get(position).getOptionA(), wvOne);
            handleOptionDataWithView(1, data.get(position).getOptionB(), wvTwo);
            handleOptionDataWithView(2, data.get(position).getOptionC(), wvThree);
            handleOptionDataWithView(3, data.get(position).getOptionD(), wvFour);
            handleOptionDataWithView(4, data.get(position).getOptionE(), wvFive);
            //----Setting Solution Option----
            handleAns(position, view);
            //----Setting Direction Option----
            handleDirectionVisibility();
            // Runs after the visibility listener is registered, so the state and HTML it sets are
            // in place when that listener fires on a later layout.
            handleDirection(position);

            if (isSolution) {
                //----Setting Explanation----
                if (TextUtils.isEmpty(data.get(position).getDescription())) {
                    llExplanation.setVisibility(View.GONE);
                } else {
                    llExplanation.setVisibility(View.VISIBLE);
                    setSolution(data.get(position).getDescription());
                }
            }
        }
    }

    /**
     * Builds an ACTION_UP at the row's position and sends it to onTouch with the row's option
     * WebView, so a row click behaves like a tap on its text. Clicks on other views are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            MotionEvent motionEvent = MotionEvent.obtain(100, 100, MotionEvent.ACTION_UP, v.getX(), v.getY(), 0);
            int i = v.getId();
            if (i == R.id.ll_option_a) {
                onTouch(wvOne, motionEvent);
            } else if (i == R.id.ll_option_b) {
                onTouch(wvTwo, motionEvent);
            } else if (i == R.id.ll_option_c) {
                onTouch(wvThree, motionEvent);
            } else if (i == R.id.ll_option_d) {
                onTouch(wvFour, motionEvent);
            } else if (i == R.id.ll_option_e) {
                onTouch(wvFive, motionEvent);
            }
        } catch (Exception e) {
            Logger.d(Logger.getClassPath(getClass(), "onClick"), e.toString());
        }
    }

    /**
     * Acts only on ACTION_UP. An already attempted question is left unchanged and reported with
     * false. Otherwise the WebView id gives the letter, which is stored and compared
     * case-insensitively with the trimmed key, and the result is reported with true. For example,
     * key " b " trimmed to "b" matches a tap on wvTwo ("B"), giving ATTEMPTED_CORRECT. It returns
     * false, so the WebView still handles the touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (view.getId() == R.id.wv_direction) {
                    isFullDesc = false;
                    hideFullDesc();
                } else if (dataAns.get(position) != MCQConstant.QUE_NOT_ATTEMPTED && dataAns.get(position) != MCQConstant.QUE_ATTEMPTED_SKIP) {
                    onCustomOnTouch.onCustomOnTouch(view, false, dataAns);
                } else {
                    String ele = null;
                    int i = view.getId();
                    if (i == R.id.wv_ans_one) {
                        ele = "A";
                    } else if (i == R.id.wv_ans_two) {
                        ele = "B";
                    } else if (i == R.id.wv_ans_three) {
                        ele = "C";
                    } else if (i == R.id.wv_ans_four) {
                        ele = "D";
                    } else if (i == R.id.wv_ans_five) {
                        ele = "E";
                    }

                    if (!TextUtils.isEmpty(ele)) {
                        dataSelect.set(position, ele);

                        if (ele != null) {
                            if (ele.equalsIgnoreCase(getValidAns(data.get(position).getOptionAns()))) {
                                dataAns.set(position, MCQConstant.QUE_ATTEMPTED_CORRECT);
                                if (seeAnswer) {
                                    changeLayoutColor(getWebViewPosition(ele), AnswerType.CORRECT);
                                } else {
                                    changeLayoutColor(getWebViewPosition(ele), AnswerType.SELECTED);
                                }
                            } else {
                                dataAns.set(position, MCQConstant.QUE_ATTEMPTED_WRONG);
                                // The pick is first marked SELECTED. With seeAnswer on, that is
                                // overwritten with WRONG and the key is painted CORRECT.
                                changeLayoutColor(getWebViewPosition(ele), AnswerType.SELECTED);
                                if (seeAnswer) {
                                    changeLayoutColor(getWebViewPosition(ele), AnswerType.WRONG);
                                    if (data.get(position) != null && !TextUtils.isEmpty(data.get(position).getOptionAns())) {
                                        int id = getWebViewId(getValidAns(data.get(position).getOptionAns()).toUpperCase());
                                        if (id != 0) {
                                            if(this.view.findViewById(id) != null){
                                                changeLayoutColor(getWebViewPosition(getValidAns(data.get(position).getOptionAns()).toUpperCase()), AnswerType.CORRECT);
                                            }
                                        }
                                    }
                                } else {
                                    changeLayoutColor(getWebViewPosition(ele), AnswerType.SELECTED);
                                }
                            }
                        }
                    }

                    // Fires with true after every release on an unattempted question, passing the
                    // updated shared status list.
                    onCustomOnTouch.onCustomOnTouch(view, true, dataAns);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.d(Logger.getClassPath(getClass(), "onTouch"), e.toString());
        } catch (Exception e) {
            Logger.d(Logger.getClassPath(getClass(), "onTouch"), e.toString());
        }

        return false;
    }

    /**
     * Stores the caller's list itself; onTouch and clearSelection write into it, so the caller
     * sees every change.
     */
    public void setDataAns(ArrayList<Integer> dataAns) {
        this.dataAns = dataAns;
    }

    public void setDataSelect(ArrayList<String> dataSelect) {
        this.dataSelect = dataSelect;
    }

    /**
     * Null arrays and null entries are skipped. Each WebView gets file access enabled and the
     * default cache mode.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setEnableDefaultWebViewSettings(WebView... wv) {
        if (wv != null) {
            for (WebView x : wv) {
                if (x != null) {
                    x.getSettings().setAllowFileAccess(true);
                    x.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }
            }
        }
    }

    /**
     * Solution mode always asks to show the explanation. Practice mode does so only after an
     * answer with seeAnswer on. Even then an empty description keeps the block hidden.
     */
    public void setExplanation() {
        if (isSolution) {
            solutionVisibility(true);
        } else if (dataAns.size() > position && dataAns.get(position) != MCQConstant.QUE_NOT_ATTEMPTED && dataAns.get(position) != MCQConstant.QUE_ATTEMPTED_SKIP && seeAnswer) {
            solutionVisibility(true);
        } else {
            solutionVisibility(false);
        }
    }

    public void setHashMapQuestionAnswer(HashMap<Integer, String> hashMapQuestionAnswer) {
        this.hashMapQuestionAnswer = hashMapQuestionAnswer;
    }

    /**
     * Not bounds-checked here; loadData clamps an out-of-range value to 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setSeeAnswer(boolean seeAnswer) {
        this.seeAnswer = seeAnswer;
    }

    /**
     * Must be called before createView for the option touch wiring to follow it.
     */
    public void setSolution(boolean solution) {
        isSolution = solution;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * CORRECT and WRONG reveal the result, SELECTED marks a choice without revealing it, and
     * UNSELECTED is the neutral look.
     */
    public enum AnswerType {
        CORRECT, WRONG, UNSELECTED, SELECTED
    }

    /**
     * val is true when a new answer was just recorded and false when the question was already
     * attempted; dataAns is the shared status list.
     */
    public interface OnCustomOnTouch {
        void onCustomOnTouch(View view, boolean val, ArrayList<Integer> dataAns);
    }

    /**
     * These static helpers let the anonymous listeners reach instance state through an explicit
     * adapter argument.
     */
    static boolean isFullDescShown(MCQQueAdapter adapter) {
        return adapter.isFullDesc;
    }
    static void setFullDescShown(MCQQueAdapter adapter, boolean isFullDesc) {
        adapter.isFullDesc = isFullDesc;
    }
    static boolean isDirectionViewMore(MCQQueAdapter adapter) {
        return adapter.directionViewMore;
    }
    static void triggerHideFullDesc(MCQQueAdapter adapter) {
        adapter.hideFullDesc();
    }
    static void triggerShowFullDesc(MCQQueAdapter adapter) {
        adapter.showFullDesc();
    }
    static void triggerBlurEffect(MCQQueAdapter adapter) {
        adapter.applyBlurEffect();
    }
    static void triggerSolutionBlurUIClick(MCQQueAdapter adapter) {
        adapter.handleSolutionBlurUIClick();
    }
    static WebView getSolutionWebView(MCQQueAdapter adapter) {
        return adapter.wvSolution;
    }
    static View getExplanationView(MCQQueAdapter adapter) {
        return adapter.llExplanation;
    }
    static WebView getDirectionWebView(MCQQueAdapter adapter) {
        return adapter.wvDir;
    }
}
