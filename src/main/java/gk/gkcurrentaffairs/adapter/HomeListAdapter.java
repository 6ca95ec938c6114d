/*
 * Builds a home screen list in which each string in rankList picks one row: an auto-scrolling
 * horizontal slider, a course section, or a category card with numbered cells. getItemViewType
 * maps the title to a type code, onCreateViewHolder sizes each category holder from listHashMap,
 * and onBindViewHolder fills the cells or starts the slider loop. Cell taps go to OnCustomClick. A
 * Change Position button switches on an adapter-wide drag mode in which touching a cell starts a
 * drag through SwipeDragHelper, and onViewMoved reorders rankList and saves it. The setters must
 * run before rows are created or bound.
 */
package gk.gkcurrentaffairs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.droidhelios.swipedrag.SwipeDragHelper;
import com.google.gson.reflect.TypeToken;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.model.PaidSlidersBean;
import gk.gkcurrentaffairs.util.AppConstant;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.HashMap;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter implements SwipeDragHelper.ActionListener {
    /**
     * Row order for the whole list. Each string is the row's title, its key into listHashMap and
     * the input to getItemViewType; onViewMoved reorders it in place.
     */
    private List<String> rankList;
    private List<PaidSlidersBean> slidersBeanList;
    private String imagePath;
    private OnCustomClick onCustomClick;
    /**
     * Holder whose Change Position button was last tapped; onBindViewHolder shakes its card again
     * while drag mode is on.
     */
    private CategoryViewHolder changeItemViewHolder;
    private HashMap<String, List<CategoryProperty>> listHashMap;
    /**
     * One flag for the whole adapter, not per row, so a finished move in any card turns drag mode
     * off for all of them.
     */
    public boolean isActiveChangePosition = false;
    private boolean isActive = true;
    private Context context;
    private SwipeDragHelper swipeDragHelper;

    /*Slider auto scroll*/
    int countPos = 0;
    /**
     * Milliseconds between slider steps, and before the first step.
     */
    final int speedScroll = 8000;
    /**
     * Created without a Looper argument, so it posts to the thread that built the adapter; the
     * same handler is shared by every slider bind.
     */
    final Handler handler = new Handler();
    /**
     * Slide count, set on each slider bind; countPos wraps to 0 on reaching it.
     */
    int maxCount;

    /**
     * Example with 3 slides and countPos at 0: the list jumps to positions 1, 2, 0, 1 and so on,
     * one step every 8000 ms.
     */
    private void startAutoScroll(final RecyclerView recyclerView) {
        final Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    if (isActive) {
                        // countPos advances once per tick and goes back to 0 when it reaches
                        // maxCount. The runnable reposts itself only while isActive holds, so
                        // after setActive(false) the loop ends, and setActive(true) does not
                        // restart it until the slider row is bound again.
                        if (++countPos >= maxCount) {
                            countPos = 0;
                        }
                        recyclerView.scrollToPosition(countPos);
                        handler.postDelayed(this, speedScroll);
                    }
                }

            }
        };


        // Drops everything pending on the handler first, so rebinding the slider row replaces the
        // running loop instead of adding a second one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(scrollRunnable, speedScroll);
    }

    /**
     * Only titles, the click callback and the context come in here; listHashMap, the drag helper
     * and slider data arrive through setters.
     */
    public HomeListAdapter(List<String> rankList, OnCustomClick onCustomClick, Context context) {
        this.rankList = rankList;
        this.onCustomClick = onCustomClick;
        this.context = context;
    }

    /**
     * Relies on swipeDragHelper having been set.
     */
    private void startDragAnimation(CardView cardView) {
        swipeDragHelper.makeMeShake(cardView, 80, 5);
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Positions past the end of the list and null or empty titles skip the switch and fall
        // through to 0.
        if (rankList != null && rankList.size() > position) {
            String homeTitle = rankList.get(position);
            if (!TextUtils.isEmpty(homeTitle)) {
                // Titles must match exactly, case and spaces included; the two JE exam titles
                // share one type.
                switch (homeTitle) {
                    case "Daily Booster":
                        return TYPE.TYPE_DB;
                    case "Exam Target Questions":
                        return TYPE.TYPE_ETQ;
                    case "Exam Master":
                        return TYPE.TYPE_EM;
                    case "Easy Learning":
                        return TYPE.TYPE_EL;
                    case "PDF Courses":
                        return TYPE.TYPE_PC;
                    case "NCERT":
                        return TYPE.TYPE_NCERT;
                    case "State GK":
                        return TYPE.TYPE_SGK;
                    case "Previous Year Paper":
                        return TYPE.TYPE_PYP;
                    case "Slider":
                        return TYPE.TYPE_SLIDER;
                    case "Practise Test":
                        return TYPE.TYPE_EM_ADV;
                    case "Courses And Videos":
                        return TYPE.TYPE_COURSE;
                    case "SSC JE Exam":
                    case "RRB JE Exam":
                        return TYPE.TYPE_EM_JE_EXAM;
                }
            }
        }
        // 0 is also TYPE_SLIDER, so an unmatched title is handled as a slider row.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderShow, int position) {
        // The header and title are hidden, a new PaidSliderAdapter is set on every bind, and the
        // loop restarts with maxCount equal to the slide count. With a null or empty slide list
        // none of this happens.
        if (viewHolderShow instanceof SliderViewHolder) {
            final SliderViewHolder viewHolder = ((SliderViewHolder) viewHolderShow);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.viewHeader.setVisibility(View.GONE);

            if (slidersBeanList != null && slidersBeanList.size() > 0) {
                viewHolder.recyclerView.setAdapter(new PaidSliderAdapter(context,slidersBeanList, imagePath));

                maxCount = slidersBeanList.size();
                if (slidersBeanList.size() > 0) {
                    startAutoScroll(viewHolder.recyclerView);
                }
            }
        } else if (viewHolderShow instanceof CategoryViewHolder) {
            final CategoryViewHolder holder = ((CategoryViewHolder) viewHolderShow);
            // A title with no entry in the map gives null, and the cells keep their current
            // content.
            final List<CategoryProperty> categoryPropertyList = listHashMap.get(rankList.get(position));
            // The shake targets changeItemViewHolder, not the holder being bound, so rebinding
            // while drag mode is on keeps that card shaking.
            if (isActiveChangePosition) {
                if (changeItemViewHolder != null) {
                    startDragAnimation(changeItemViewHolder.cardView);
                }
            }
            holder.tvTitleCat.setText(rankList.get(position));
            if (categoryPropertyList != null) {
                if (categoryPropertyList.size() > 0) {
                    for (int pos = 0; pos < categoryPropertyList.size(); pos++) {
                        // Only as many entries as the holder has cells are shown; any further
                        // entries are skipped.
                        if (holder.tvTitle.length > pos) {
                            holder.tvTitle[pos].setText(categoryPropertyList.get(pos).getTitle());
                            // A local resource is used only when the URL is empty and the resource
                            // id is nonzero. A non-empty URL is loaded through the app's Picasso
                            // with a placeholder. With neither, the ImageView keeps whatever a
                            // recycled row showed.
                            if (SupportUtil.isEmptyOrNull(categoryPropertyList.get(pos).getImageUrl()) & categoryPropertyList.get(pos).getImageResId() != 0) {
                                holder.ivTitle[pos].setImageResource(categoryPropertyList.get(pos).getImageResId());
                            } else if (!SupportUtil.isEmptyOrNull(categoryPropertyList.get(pos).getImageUrl())) {
                                AppApplication.getInstance().getPicasso()
                                        .load(categoryPropertyList.get(pos).getImageUrl())
                                        .placeholder(R.drawable.gk_icon_small_notification)
                                        .into(holder.ivTitle[pos]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * View type codes. TYPE_SLIDER is 0 and doubles as the fallback from getItemViewType.
     */
    interface TYPE {
        int TYPE_DB = 1;
        int TYPE_ETQ = 2;
        int TYPE_EM = 3;
        int TYPE_EM_ADV = 10;
        int TYPE_NCERT = 4;
        int TYPE_EL = 5;
        int TYPE_SGK = 6;
        int TYPE_PC = 7;
        int TYPE_PYP = 8;
        int TYPE_COURSE = 9;
        int TYPE_SLIDER = 0;
        int TYPE_EM_JE_EXAM = 11;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each category type inflates its own layout and passes a tag prefix plus the entry count
        // stored under a fixed HOME_TITLE_ARRAY index. That key must already be in listHashMap
        // when the row is created. A type with no case here returns null.
        switch (viewType) {
            case TYPE.TYPE_DB:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_db, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[1]).size(), "db");
            case TYPE.TYPE_ETQ:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_etq, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[2]).size(), "etq");
            case TYPE.TYPE_EM:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_em, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[5]).size(), "em");
            case TYPE.TYPE_EL:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_el, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[7]).size(), "el");
            case TYPE.TYPE_NCERT:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_ncert, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[6]).size(), "ncert");

            case TYPE.TYPE_PC:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_pc, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[3]).size(), "pc");
            case TYPE.TYPE_PYP:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_pyp, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[4]).size(), "pyp");
            case TYPE.TYPE_SGK:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_sgk, viewGroup, false),
                        listHashMap.get(AppConstant.HOME_TITLE_ARRAY[8]).size(), "sgk");

            case TYPE.TYPE_SLIDER:
                return new SliderViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_paid_slider_home, viewGroup, false));

            // Course rows get a SectionListViewHolder built with the adapter's context and are not
            // filled by onBindViewHolder's two branches.
            case TYPE.TYPE_COURSE:
                return new SectionListViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_paid_section_list, viewGroup, false), context);
        }
        return null;
    }


    @Override
    public void onViewMoved(RecyclerView.ViewHolder viewHolder, int oldPosition, int newPosition) {
        // Moves the entry by removing it and inserting it at the target index. Example: moving 0
        // to 2 in [A, B, C] gives [B, C] and then [B, C, A]. The new order is then passed to
        // saveRankList, with the TypeToken giving the list's element type.
        String moveRequest = rankList.get(oldPosition);
        rankList.remove(oldPosition);
        rankList.add(newPosition, moveRequest);
        notifyItemMoved(oldPosition, newPosition);
        swipeDragHelper.getListUtil().saveRankList(context, rankList, new TypeToken<List<String>>() {
        });
        // After a drop the row stops shaking, adapter-wide drag mode ends and that holder's cells
        // get their click listeners back.
        viewHolder.itemView.clearAnimation();
        if (viewHolder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
            isActiveChangePosition = false;
            categoryViewHolder.setDragTouchListener(categoryViewHolder);
        }
    }

    @Override
    public void onViewSwiped(int position) {

    }

    @Override
    public void onStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    /**
     * Common base for the holders, with no state of its own.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * adapterPos is the row, innerAdapterPos is the tapped cell's zero-based index (0 for the
     * Change Position button), and isChangePosition tells the two apart.
     */
    public interface OnCustomClick {
        void onCustomClick(int adapterPos, int innerAdapterPos, boolean isChangePosition);
    }

    public class CategoryViewHolder extends ViewHolder implements View.OnClickListener, View.OnTouchListener {
        TextView[] tvTitle;
        TextView tvTitleCat;
        ImageView[] ivTitle;
        LinearLayout[] linearLayouts;
        TextView changePosition;
        CardView cardView;
        String pre;

        /**
         * Views are found by tags built from pre and a 1-based number, and stored at that number
         * minus one. Example: pre "db" and count 3 look up db_tv_1 to db_tv_3 and store them in
         * tvTitle[0] to tvTitle[2]. Cells with no layout tag stay null in linearLayouts and get no
         * listener. Count is fixed at creation, so a later, longer list is shown only in part.
         */
        public CategoryViewHolder(final View itemView, int count, String pre) {
            super(itemView);
            this.pre = pre;
            cardView = itemView.findViewById(R.id.cardRowHome);
            changePosition = itemView.findViewById(R.id.tvChangePosition);
            tvTitle = new TextView[count];
            ivTitle = new ImageView[count];
            linearLayouts = new LinearLayout[count];
            tvTitleCat = itemView.findViewWithTag(pre + "_title");

            changePosition.setOnClickListener(this);


            for (int pos = 1; pos <= count; pos++) {
                tvTitle[pos - 1] = itemView.findViewWithTag(pre + "_tv_" + pos);
                ivTitle[pos - 1] = itemView.findViewWithTag(pre + "_iv_" + pos);
                if (itemView.findViewWithTag(pre + "_ll_" + pos) != null) {
                    linearLayouts[pos - 1] = itemView.findViewWithTag(pre + "_ll_" + pos);
                    itemView.findViewWithTag(pre + "_ll_" + pos).setOnClickListener(this);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View v) {
            // Views without a tag are ignored, so the Change Position button toggles only when it
            // carries a tag.
            if (v.getTag() != null) {
                int pos = 0;
                boolean isChangePosition = false;
                if (v.getId() == R.id.tvChangePosition) {
                    isChangePosition = true;
                }
                if (!isChangePosition) {
                    // Example: tag "db_ll_2" with pre "db" leaves "2", which gives index 1.
                    String str = v.getTag().toString();
                    if (!SupportUtil.isEmptyOrNull(str)) {
                        // tags are numbered from 1
                        pos = Integer.parseInt(str.replaceAll(pre + "_ll_", "")) - 1;
                    }
                } else {
                    // Each tap flips the adapter-wide mode and records this holder before its cell
                    // listeners are swapped.
                    isActiveChangePosition = !isActiveChangePosition;
                    changeItemViewHolder = this;
                    setDragTouchListener(this);
                }
                // Fires for both kinds of tap, after the mode has already been flipped.
                onCustomClick.onCustomClick(getAdapterPosition(), pos, isChangePosition);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-down starts a drag of this holder. Returning false leaves the event
            // to the view's other handlers.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                swipeDragHelper.getTouchHelper().startDrag(CategoryViewHolder.this);
            }
            return false;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void setDragTouchListener(CategoryViewHolder categoryViewHolder) {
            // When on, each cell gets this holder as its touch listener and loses its click
            // listener, so touching a cell starts a drag instead of opening it, and the card
            // shakes. When off, the swap is reversed and the shake is cleared. The listeners set
            // are always this holder, so every caller passes the holder itself.
            categoryViewHolder.changePosition.setText(isActiveChangePosition ? "Stop" : "Change Position");
            if (isActiveChangePosition) {
                if (categoryViewHolder.linearLayouts != null) {
                    for (View v : categoryViewHolder.linearLayouts) {
                        if (v == null) continue;
                        v.setOnTouchListener(this);
                        v.setOnClickListener(null);
                    }
                }
                startDragAnimation(cardView);

            } else {
                categoryViewHolder.cardView.clearAnimation();
                if (categoryViewHolder.linearLayouts != null) {
                    for (View v : categoryViewHolder.linearLayouts) {
                        if (v == null) continue;
                        v.setOnTouchListener(null);
                        v.setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Holds the horizontal slide list that startAutoScroll steps through.
     */
    public class SliderViewHolder extends ViewHolder {
        TextView tvTitle, tvViewAll;
        RecyclerView recyclerView;
        View viewHeader;
        int position;

        public SliderViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rvBannerSlider);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvViewAll = itemView.findViewById(R.id.tvViewAll);
            viewHeader = itemView.findViewById(R.id.viewHeader);
        }
    }

    /**
     * Needed before any shake, drag or move, since those paths call the helper directly.
     */
    public void setSwipeDragHelper(SwipeDragHelper swipeDragHelper) {
        this.swipeDragHelper = swipeDragHelper;
    }

    /**
     * Only pauses the slider loop.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Must be set before the first category row is created; both onCreateViewHolder and
     * onBindViewHolder read it.
     */
    public void setListHashMap(HashMap<String, List<CategoryProperty>> listHashMap) {
        this.listHashMap = listHashMap;
    }

    /**
     * Read on the next slider bind; setting it does not refresh a row already on screen.
     */
    public void setSlidersBeanList(List<PaidSlidersBean> slidersBeanList) {
        this.slidersBeanList = slidersBeanList;
    }

    /**
     * Passed to PaidSliderAdapter on the next slider bind.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
