/*
 * Paints a star rating, counted in half-stars, either into two LinearLayout rows of ImageViews or
 * into the eight fixed image slots of a RemoteViews. Both paths split the count into three
 * segments, each with its own image set: halves up to the target, halves past the target up to a
 * completeness threshold, and halves beyond that threshold. Each segment continues from the slot
 * where the previous one stopped, and an odd half is drawn whole when the next segment continues
 * that slot. showSportStar stores the target in the static targetStar, which showStars later reads
 * through getTargetStars. Each path holds its own string lock while it rebuilds and paints.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.talledex.zjjk.R;

public class StarUtil {
    /**
     * Ratings are counted in half-stars, so eight whole stars give the sixteen-half cap that both
     * paths clamp stars to.
     */
    public static final int MAX_STAR = 8;
    public static final int MAX_HALF_STAR = MAX_STAR * 2;
    
    /**
     * One view id per RemoteViews slot, indexed by slot position; showStars never asks for more
     * than these eight because its counts stay within sixteen halves.
     */
    public static final int[] plugin_stars = new int[] {
           R.id.star0,
           R.id.star1,R.id.star2,
           R.id.star3,R.id.star4,
           R.id.star5,R.id.star6,
           R.id.star7};
    /**
     * Monitor for the RemoteViews path; the row path synchronizes on STAR_LOCK instead, so the two
     * paths do not exclude each other.
     */
    public final static String PLUGIN_STAR_LOCK = "PLUGIN_STAR_LOCK";
    /**
     * Last target given to showSportStar, in half-stars, stored unclamped; showStars reads it
     * through getTargetStars, so it depends on an earlier showSportStar call and sees 0 until
     * then.
     */
    public static int targetStar;
    /**
     * Sizes the rows for the widest of target, capped stars and, once reached, completeness, then
     * paints them. With targetStars 9, stars 15 and completenessStars 12 the width is 15 halves,
     * which is odd, so 7 + 1 = 8 slots; anything above 12 slots is cut to 12.
     */
    public static void showSportStar(LinearLayout lineFrist,LinearLayout lineSencond, int stars,int targetStars,int completenessStars,boolean isfrist){
        synchronized (STAR_LOCK) {
            targetStar = targetStars;
            int cappedStars = stars > MAX_HALF_STAR ? MAX_HALF_STAR : stars;
            int maxHalfStar = Math.max(targetStars,cappedStars);
            // completenessStars only widens the rows once stars has reached it.
            maxHalfStar = cappedStars >= completenessStars ?  Math.max(maxHalfStar,completenessStars):maxHalfStar;
            int flag =maxHalfStar % 2 ==0?0:1 ;
            // This local shadows the static targetStar, which keeps the uncapped targetStars set
            // above.
            int targetStar = maxHalfStar/2 ;
            if(targetStar + flag > 12){
                targetStar = 12;
            }else{
                targetStar = targetStar +flag;
            }
            // The rows must be rebuilt before painting because showStar fetches children by index.
            prepareImageList(lineFrist,lineSencond,targetStar, null,flag == 1 ? true : false,isfrist);
            // Painting uses six slots per row, matching the split in prepareImageList; an
            // exception while painting is dropped, and the rows keep whatever was painted by then.
            try {
                showStarImage(lineFrist,lineSencond,cappedStars,targetStars,completenessStars,6,isfrist);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Paints three segments, passing each row's next free slot from one pass to the next. With 15
     * stars, target 9 and completeness 12, the first pass fills slots 0 to 3 and draws the ninth
     * half whole in slot 4, returning {5, 0}. The second gets 12 - 9 = 3 halves, less one because
     * slot 4 already covers it, so one whole in slot 5 gives {6, 0}. The third gets 15 - 12 = 3:
     * one whole in row two slot 0 and a half in slot 1.
     */
    private static  void showStarImage(LinearLayout lineFrist,LinearLayout lineSencond, int starsall, int targetStars,int completenessStars,int rowSlots,boolean isfrist) {
        // 显示小于目标的星星
        int[] nextSlots =showLessTartgetStars(lineFrist,lineSencond, starsall,targetStars,rowSlots,isfrist);
        // 显示大于targetStars并小于或等于starsall的星星
        if (starsall > targetStars) {
            int startStar;
            if (starsall > completenessStars) {
                startStar = completenessStars - targetStars;
            } else {
                startStar = starsall - targetStars;
            }
            // An odd target's last slot was drawn whole by the first pass, so one half of this
            // segment is already shown.
            if (targetStars % 2 == 1) {
                startStar = startStar - 1;
            }
            // completenessStars at or below targetStars leaves nothing between them.
            if (startStar < 0) {
                startStar = 0;
            }
            nextSlots = showThanTartgetStars(lineFrist,lineSencond, startStar,nextSlots,rowSlots,starsall,completenessStars,isfrist);
        }
        // 显示大于或等于completenessStars并小于starsall的星星
        if (starsall > completenessStars && completenessStars >= targetStars && completenessStars > 0) {
            int startStar = starsall - completenessStars;
            if (completenessStars % 2 == 1) {
                startStar = startStar - 1;
            }
            showThanExcessStars(lineFrist,lineSencond, startStar, nextSlots,rowSlots,starsall,completenessStars,isfrist);
        }
    }
    // 显示小于目标的星星
    private static int[] showLessTartgetStars(LinearLayout lineFrist,LinearLayout lineSencond, int starsall,int targetStars,int rowSlots,boolean isfrist) {
        // Paints min(starsall, targetStars) half-stars and returns {slots used in row one, slots
        // used in row two}. For 15 this is six in row one, then one whole and the odd half in row
        // two, returning {6, 2}.
        int startStar = starsall > targetStars ? targetStars : starsall;
        int targetStar = startStar / 2;
        int lienarOne = 0;
        int lineTwo = 0;
        if (targetStar <= rowSlots) {
            lienarOne = targetStar;
        } else {
            lienarOne = rowSlots;
            lineTwo = targetStar - rowSlots;
        }
        int resId;
        if (isfrist) {
            resId = com.talledex.zjjk.weightformobile.R.drawable.n_star_sel;
        } else {
            resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_v2;
        }
        for (int i = 0; i < lienarOne; i++) {
            showStar(lineFrist, i,resId);
        }
        if (lineTwo > 0) {
            for (int i = 0; i < lineTwo; i++) {
                showStar(lineSencond, i,resId);
            }
        }
        // The odd remainder is drawn whole when starsall exceeds targetStars, since the next pass
        // continues it. Otherwise it gets a half image chosen by whether the two are equal.
        if (startStar%2 == 1){
            if (starsall > targetStars) {
                if(isfrist){
                    resId = com.talledex.zjjk.weightformobile.R.drawable.n_star_sel;
                }else{
                    resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_v2;
                }
            } else if (starsall == targetStars) {
                if(isfrist){
                    resId = R.drawable.n_star101;
                }else{
                    resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_half_v2;
                }
            } else {
                if(isfrist){
                    resId = R.drawable.n_star10;
                }else{
                    resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_half_v2_1;
                }
            }
            // Goes to row two once row one has rowSlots slots.
            if(lienarOne <rowSlots){
                showStar(lineFrist, lienarOne,resId);
                lienarOne = lienarOne + 1;
            }else{
                showStar(lineSencond, lineTwo,resId);
                lineTwo = lineTwo + 1;
            }
        }
        return new int[]{lienarOne,lineTwo};
    }

    /**
     * 显示超过目标的星星
     * @param stars
     * @param nextSlots
     */
    private static int[]  showThanTartgetStars(LinearLayout lineFrist,LinearLayout lineSencond,int stars,int [] nextSlots,int rowSlots,int starsall,int completenessStars,boolean isfrist) {
        int targetStar = stars /2 ;
        int painted = 0;
        int resId;
        if(isfrist){
            resId = R.drawable.n_star_yellow;
        }else{
            resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_v3;
        }
        int slot = nextSlots[0];
        // 实现效果进度
        while (slot < rowSlots && painted != targetStar) {
            showStar(lineFrist, slot,resId);
            slot  = slot  +1;
            painted = painted+1;
            nextSlots[0] = nextSlots[0] + 1;
        }
        slot  = nextSlots[1];
        while (slot < rowSlots && painted != targetStar) {
            showStar(lineSencond, slot,resId);
            slot  = slot  +1;
            painted = painted+1;
            nextSlots[1] = nextSlots[1] + 1;
        }
        // The odd half is drawn whole when stars run past completenessStars, because the excess
        // pass continues that slot; otherwise it gets the half image. It is dropped if both rows
        // are already full.
        if (stars %2 == 1){
            if(starsall > completenessStars){
                if(isfrist){
                    resId = R.drawable.n_star_yellow;
                }else{
                    resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_v3;
                }
            }else{
                if(isfrist){
                    resId = R.drawable.n_star201;
                }else{
                    resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_half_v3;
                }
            }
            if(nextSlots[0] <rowSlots){
                showStar(lineFrist, nextSlots[0],resId);
                nextSlots[0] = nextSlots[0] + 1;
            }else if (nextSlots[1] < rowSlots){
                showStar(lineSencond, nextSlots[1],resId);
                nextSlots[1] = nextSlots[1] + 1;
            }
        
        } 
        return nextSlots;
    }

    /**
     * 显示超过completenessStars的星星
     * @param stars
     * @param nextSlots
     */
    private static void  showThanExcessStars(LinearLayout lineFrist,LinearLayout lineSencond, int stars, int [] nextSlots,int rowSlots,int starsall,int completenessStars,boolean isfrist) {
        int targetStar = stars /2 ;
        int painted = 0;
        int resId;
        if(isfrist){
            resId = R.drawable.n_star_org;
        }else{
            resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_v4;
        }
        int slot = nextSlots[0];
        // 实现效果进度
        while (slot < rowSlots && painted != targetStar) {
            showStar(lineFrist, slot,resId);
            slot  = slot  +1;
            painted = painted+1;
            nextSlots[0] = nextSlots[0] + 1;
        }
        slot  = nextSlots[1];
        while (slot < rowSlots && painted != targetStar) {
            showStar(lineSencond, slot,resId);
            slot  = slot  +1;
            painted = painted+1;
            nextSlots[1] = nextSlots[1] + 1;
        }
        if (stars %2 == 1){
            if(isfrist){
                resId = R.drawable.n_star301;
            }else{
                resId = com.talledex.zjjk.weightformobile.R.drawable.start_vip_half_v4;
            }
            if(nextSlots[0] <rowSlots){
                showStar(lineFrist, nextSlots[0],resId);
                nextSlots[0] = nextSlots[0] + 1;
            }else if (nextSlots[1] < rowSlots){
                showStar(lineSencond, nextSlots[1],resId);
                nextSlots[1] = nextSlots[1] + 1;
            }
        } 
       
    }

    /**
     * Slot i must exist and be an ImageView, as prepareImageList builds it; the image is set as
     * the background.
     */
    private static void showStar(LinearLayout line, int i, int resId) {
        ImageView imageView = (ImageView) line.getChildAt(i);
        imageView.setBackgroundResource(resId);
    }

    /**
     * Paints the slots in up to four passes, and later passes may overwrite earlier slots. With
     * target 9, stars 15 and effectiveFitnessStars 12, slots 0 to 3 get the selected image, and
     * slot 4 is drawn whole because stars exceed the target. The past-target pass then paints
     * slots 5 and 6 and a 201 half in slot 7. The excess pass repaints slots 6 and 7 starting from
     * index ceil(12 / 2) = 6, ending with a 301 half in slot 7.
     */
    private static void showStarImage(RemoteViews plugin, int stars, int userStars, int effectiveFitnessStars) {
        String prefix = "n_star";

        int startStars = getTargetStars();
        int realStar = stars > startStars ? startStars : stars;
        int targetStar = realStar / 2;
        String sourceName = prefix + "_sel";
        int imageID = AppUtil.getDrawableId(sourceName);
        int showImageTimes = 0;
        for (int i = 0; i < targetStar; i++) {
            plugin.setImageViewResource(plugin_stars[i], imageID);
            showImageTimes++;
        }

        if (realStar % 2 != 0) {
            if (stars <= startStars) {
                sourceName = prefix + "10";
                showHalfStarImage(plugin, sourceName, targetStar);
            } else {
                plugin.setImageViewResource(plugin_stars[targetStar],
                        com.talledex.zjjk.weightformobile.R.drawable.n_star_sel);
            }
            showImageTimes++;
        }

        // 显示小于目标的星星
        if (stars < startStars) {
            // The remaining whole slots get the empty image; an odd target's last slot keeps the
            // half outline showStars gave it.
            for (int i = showImageTimes; i < userStars - startStars % 2; i++) {
                plugin.setImageViewResource(plugin_stars[i], R.drawable.n_star01);
            }
        } else if (stars > startStars) {
            targetStar = stars / 2;
            for (int i = showImageTimes; i < targetStar; i++) {
                plugin.setImageViewResource(plugin_stars[i],
                        R.drawable.n_star_yellow);
            }
            if (stars % 2 != 0) {
                sourceName = prefix + "201";
                showHalfStarImage(plugin, sourceName, targetStar);
            }
        }

        /**
         * 显示超过effectiveFitnessStars的星星
         */
        if (stars >= effectiveFitnessStars && effectiveFitnessStars != 0) {
            targetStar = stars / 2;
            int smallStart = targetStar;
            if (stars % 2 != 0) {
                targetStar += 1;
            }
            int startindex = 0;
            if (effectiveFitnessStars % 2 == 0) {
                startindex = effectiveFitnessStars / 2;
            } else {
                startindex = effectiveFitnessStars / 2 + 1;
            }
            for (int i = startindex; i < targetStar; i++) {
                plugin.setImageViewResource(plugin_stars[i],
                        R.drawable.n_star_org);
            }
            if (stars % 2 != 0) {
                sourceName = prefix + "301";
                showHalfStarImage(plugin, sourceName, smallStart);
            }
        }
    }

    /**
     * Sets every slot, visible or not, to one of two images chosen by hide, and pushes the views
     * through PluginUtil.updateViews, which showStars does not call.
     */
    public static void activtyStars(RemoteViews plugin, boolean hide) {
        synchronized (PLUGIN_STAR_LOCK) {
            for (int i = 0; i < plugin_stars.length; i++) {
                plugin.setImageViewResource(plugin_stars[i],
                        hide ? R.drawable.n_star_org : R.drawable.n_star01);
            }
            PluginUtil.updateViews(plugin);
        }
    }

    /**
     * Shows ceil(starCount / 2) slots and hides the rest. starCount is the widest of the stored
     * target, the capped stars and, once reached, effectiveFitnessStars; it stays within sixteen
     * halves, so at most eight slots are used.
     */
    public static void showStars(RemoteViews plugin, int stars, int effectiveFitnessStars) {
        synchronized (PLUGIN_STAR_LOCK) {
            int starCount;
            if (stars > MAX_HALF_STAR) {
                stars = MAX_HALF_STAR;
            }
            starCount = Math.max(getTargetStars(), stars);
            starCount = stars >= effectiveFitnessStars ? Math.max(starCount,
                    effectiveFitnessStars) : starCount;
            boolean hasHalfStar = starCount % 2 == 0 ? false : true;
            int targetStar = starCount / 2;
            // Despite its name this is a slot count, not halves: 15 halves give 7 + 1 = 8 slots.
            int maxHalfStar = (hasHalfStar) ? targetStar + 1 : targetStar;

            for (int i = 0; i < maxHalfStar; i++) {
                int j = plugin_stars[i];
                plugin.setViewVisibility(j, View.VISIBLE);
                // Only an odd count sets an image here, the half outline on the last visible slot;
                // showStarImage then paints the filled slots.
                if (hasHalfStar) {
                    if ((i + 1) == maxHalfStar) {
                        plugin.setImageViewResource(j, R.drawable.n_star011);
                    }
                }
            }
            // 隐藏没用的view
            for (int i = maxHalfStar; i < plugin_stars.length; i++) {
                int j = plugin_stars[i];
                plugin.setViewVisibility(j, View.INVISIBLE);
            }
            showStarImage(plugin, stars, maxHalfStar,
                    effectiveFitnessStars);
        }
    }

    private static void showHalfStarImage(RemoteViews plugin, String sourceName,
                                          int targetStar) {
        int imageID = AppUtil.getDrawableId(sourceName);
        plugin.setImageViewResource(plugin_stars[targetStar], imageID);
    }

    public final static String STAR_LOCK = "STAR_LOCK";
    /**
     * Clamps the stored target to MAX_HALF_STAR and writes the clamped value back to the field.
     */
    private static int getTargetStars() {
        if (targetStar > MAX_HALF_STAR) {
            targetStar = MAX_HALF_STAR;
        }
        return targetStar;
    }
    /**
     * Always clears and rebuilds both rows: the first six slots go in row one and the rest in row
     * two. When hasHalfStar is set, the last slot overall gets the half base image; in row one only
     * if row two is empty.
     */
    private static void prepareImageList(LinearLayout frist,LinearLayout sencond,int targetStar,ImageView image,boolean hasHalfStar,boolean isfrist) {
        frist.removeAllViews();
        sencond.removeAllViews();
        if (targetStar == 0) {
            return;
        }
        int lineTwo =0;
        int lineOne = 6;
        if(targetStar > lineOne){
            lineTwo = targetStar -lineOne;
        }else{
            lineOne = targetStar;
        }
        int currentIndex = getTargetStars() % 2 == 0 ? getTargetStars() / 2 : getTargetStars() / 2 +1;
        
        Context ctx = frist.getContext();
        // Both rows were just emptied, so these loops create the full lineOne and lineTwo counts.
        targetStar = lineOne - frist.getChildCount();
        for (int i = 0; i < targetStar; i++) {
            ImageView imageView = new ImageView(ctx);
            if (!hasHalfStar || (i + 1) != targetStar || lineTwo != 0) {
                if(isfrist){
                    imageView.setBackgroundResource(R.drawable.n_star01);
                }else{
                    imageView.setBackgroundResource(com.talledex.zjjk.weightformobile.R.drawable.start_vip_v1);
                }
            } else {
                if(isfrist){
                    imageView.setBackgroundResource(R.drawable.n_star011);
                }else{
                    imageView.setBackgroundResource(com.talledex.zjjk.weightformobile.R.drawable.start_vip_half_v1);
                }
                
            }
            frist.addView(imageView);
        }
        
        ctx = sencond.getContext();
        targetStar = lineTwo - sencond.getChildCount();
        for (int i = 0; i < targetStar; i++) {
            ImageView imageView = new ImageView(ctx);
            if (!hasHalfStar  || (i + 1) != targetStar) {
                if(isfrist){
                    imageView.setBackgroundResource(R.drawable.n_star01);
                }else{
                    imageView.setBackgroundResource(com.talledex.zjjk.weightformobile.R.drawable.start_vip_v1);
                }
                
            } else {
                if(isfrist){
                    imageView.setBackgroundResource(R.drawable.n_star011);
                }else{
                    imageView.setBackgroundResource(com.talledex.zjjk.weightformobile.R.drawable.start_vip_half_v1);
                }
                
            }
            sencond.addView(imageView);
        }
    }
    /**
     * Resizes one row to count ImageViews, removing the surplus from the front and appending new
     * views; count 0 empties the row.
     */
    private static void prepareImageList(LinearLayout line,int count) {
        if (count == 0) {
            line.removeAllViews();
            return;
        }

        while (line.getChildCount() > count) {
            line.removeViewAt(0);
        }

        Context ctx = line.getContext();
        count = count - line.getChildCount();

        int screenWidth = AppUtil.getScreenWidth(line);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(ctx);
            // A new ImageView has no layout params until it is added, so the 40x40 default
            // applies. It is overridden to 25 for widths 241 to 320 and to 20 up to 240; widths
            // from 321 to 479 keep 40.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(40, 40);
            }
            if (screenWidth <= 320 && screenWidth > 240) {
                layoutParams.height = 25;
                layoutParams.width = 25;
            } else if (screenWidth >= 480) {
                layoutParams.height = 40;
                layoutParams.width = 40;
            } else if (screenWidth <= 240) {
                layoutParams.height = 20;
                layoutParams.width = 20;
            }
            imageView.setLayoutParams(layoutParams);
            line.addView(imageView);
        }
    }
}
