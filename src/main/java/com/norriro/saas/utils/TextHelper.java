/*
 * Text utilities for display: null-safe and byte-width string handling, where characters above 255
 * count double, price formatting, HTML tag stripping, and builders of styled
 * SpannableStringBuilder content. appendTeacherOrLabel adds a tag drawn by TagBackgroundSpan.
 * linkify finds web links with the LinkColorStyle pattern and, through findLinkMatches,
 * replaceLinkText and applyLinkSpan, replaces each one with an icon and a clickable label.
 * buildRestTimeText puts together an icon, a label and a coloured seconds count.
 */
package com.norriro.saas.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.TouchableSpan;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Label;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.moments.LinkMovementHandler;
import com.norriro.saas.ui.links.LinkColorStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于字符串相关的工具方法
 */
public class TextHelper {
    public static String nullToEmpty(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * 按字节截取字符串
     * @param s 要截取的字符
     * @param len 汉字和全角字符算2字节长度, 截取的最终字节长度
     * @return 截取得到的字符串
     */
    public static String truncateByByteWidth(String s, int len) {
        String rs = s;

        // Null or empty text, or a len below 1, returns s unchanged.
        if (!TextUtils.isEmpty(s) && len >= 1) {
            int l = 0;

            for (int i = 0; i < s.length(); i++) {
                int cp = Character.codePointAt(s, i);

                // Code points 0–255 count 1 and anything else counts 2, as in getByteLength. For
                // example, "ab中c" with len 3 reaches 4 at the third character and returns "ab".
                if (cp >= 0 && cp <= 255) {
                    l++;
                } else {
                    l += 2;
                }

                if(l > len) {
                    // The loop stops at the first overflow, so the result is the cut
                    // s.substring(0, i), at the first char that pushed the count
                    // past len.
                    rs = s.substring(0, i);
                    break;
                }
            }
        }

        return rs;
    }

    /**
     * 获取字符串字节长度,汉字字符算两个字节
     * @param s 要计算的字符
     */
    public static int getByteLength(String s) {
        // Each character outside 0x00–0xff becomes two asterisks, so the length counts it twice;
        // "a中" gives 3. s must be non-null.
        return s.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /**
     * 价格显示规则：整数值不显示小数部分，否则保留两位小数
     * @param value 价格
     */
    public static String formatPrice(double value) {
        // A fractional part under 1e-5 counts as a whole number: 3.000001 prints "3" and 2.5
        // prints "2.50". String.format uses the default locale, so the decimal separator can vary.
        boolean isIntValue = (value - Math.floor(value) < 1e-5) ? true : false;
        if (isIntValue) {
            return String.format("%d", (int)value);
        } else {
            return String.format("%.2f", value);
        }
    }

    public static String getUserDefaultName(String username) {
        // username is not read; every call returns the same localized string.
        return MyApplication.getInstance().getStringFromXml(R.string.user);
    }

    public static String stripHtmlTags(String original) {
        Pattern p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        // Removes everything from a < to the next >, then trims; "<b>hi</b> " becomes "hi".
        return p.matcher(original).replaceAll("").trim();
    }

    public static SpannableStringBuilder appendTeacherOrLabel(Context context, SimpleUser member, SpannableStringBuilder builder, String teacher) {
        if (member != null) {
            // The teacher tag takes precedence; otherwise only the first label in member.mLabels
            // is shown. A null member leaves builder unchanged.
            if (teacher != null && teacher.equals(member.userId)) {
                String teacherLabel = context.getResources().getString(R.string.tag_teacher);
                builder.append(teacherLabel);
                TagBackgroundSpan tagBackgroundSpan = new TagBackgroundSpan("#00D377", 0xffffffff);
                // The label was just appended at the end, so its last occurrence is the appended
                // copy even if the same text appears earlier.
                int labelIndex = builder.toString().lastIndexOf(teacherLabel);
                builder.setSpan(tagBackgroundSpan, labelIndex, labelIndex + teacherLabel.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (member.mLabels != null && member.mLabels.size() > 0) {
                Iterator<Label> it = member.mLabels.iterator();
                if (it.hasNext()) {
                    Label label = it.next();
                    builder.append(label.mName);
                    TagBackgroundSpan tagBackgroundSpan = new TagBackgroundSpan(label.mColor, 0xffffffff);
                    int labelIndex = builder.toString().lastIndexOf(label.mName);
                    builder.setSpan(tagBackgroundSpan, labelIndex, labelIndex + label.mName.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    public static SpannableStringBuilder linkify(TextView textView, SpannableStringBuilder builder){
        // The movement method must be set for the TouchableSpans added below to receive taps.
        textView.setMovementMethod(LinkMovementHandler.getInstance());
        Context context = textView.getContext();
        Link link = LinkColorStyle.forContext(context).webLink();
        if (link != null && link.getPattern() != null) {
            List<Link> allLinks = new ArrayList<>();
            // Matches are collected from a snapshot taken before any replacement, since each
            // replacement changes the text and its offsets.
            findLinkMatches(link, builder.toString(), allLinks);
            for (Link realLink : allLinks) {
                // Each link is searched in the current text, which earlier replacements have
                // already changed.
                replaceLinkText(context, builder, realLink, builder.toString());
            }
        }
        return builder;
    }

    private static void findLinkMatches(Link linkWithPattern, String s, List<Link> allLinks) {
        Pattern pattern = linkWithPattern.getPattern();
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            Link realLink = new Link(linkWithPattern).setText(m.group());
            allLinks.add(realLink);
        }
    }

    private static void replaceLinkText(Context context, SpannableStringBuilder s, Link link, String noSpec) {
        // The link text is quoted so that characters such as ? or . match literally.
        Pattern pattern = Pattern.compile(Pattern.quote(link.getText()));
        Matcher matcher = pattern.matcher(noSpec);
        while (matcher.find()) {
            int start = matcher.start();
            if (start >= 0) {
                int end = start + link.getText().length();
                applyLinkSpan(context, link, start, end, s);
            }
            // A replacement changes lengths and positions, so matching restarts on the updated
            // text instead of continuing on the stale noSpec.
            matcher.reset(s.toString());
        }
    }

    private static void applyLinkSpan(Context context, Link link, int start, int end, SpannableStringBuilder spannable) {
        TouchableSpan[] spans = spannable.getSpans(start, end, TouchableSpan.class);
        // Ranges that already hold a TouchableSpan are left alone.
        if (spans.length == 0) {
            link.setUnderlined(false);
            String text = context.getResources().getString(R.string.link);
            // Worked example: link text at [4, 4+n) is replaced by a label of length k, spanned
            // over [4, 4+k). Inserting a space at 4 for the icon moves the label to [5, 5+k), and
            // the space inserted at end + 1 = 5 + k lands right after it.
            spannable.replace(start, end, text);
            end = start + text.length();
            spannable.setSpan(new TouchableSpan(context, link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            IconSpan iconSpan = new IconSpan(context, R.mipmap.ic_text_link);
            spannable.insert(start, " ");
            spannable.setSpan(iconSpan, start, start+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.insert(end + 1, " ");
        }
    }

    public static SpannableStringBuilder buildRestTimeText(Context context, int restTime, boolean black) {
        // Index 0 holds a single space that the icon span draws over.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        IconSpan iconSpan;
        if (black) {
            iconSpan = new IconSpan(context, R.mipmap.ic_rest_time_black);
        } else {
            iconSpan = new IconSpan(context, R.mipmap.ic_rest_time);
        }
        ssb.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String restTimeText = context.getResources().getString(R.string.rest_time);
        ssb.append(restTimeText);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(CommonUtils.dpToPx(11));
        // For a label of length L this sets 11dp over [1, 1 + L).
        ssb.setSpan(ass, 1, restTimeText.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // %02d pads the number to two digits, so 7 becomes "07", matching the two-character range
        // spanned next.
        ssb.append(String.format("%02d", restTime));
        ass = new AbsoluteSizeSpan(CommonUtils.dpToPx(20));
        ssb.setSpan(ass, 1 + restTimeText.length(), restTimeText.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Above 10 seconds the number is green; 10 or less is red.
        if (restTime > 10) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#00D377")), 1 + restTimeText.length(),
                    restTimeText.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E03131")), 1 + restTimeText.length(),
                    restTimeText.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ssb.append("s");
        ass = new AbsoluteSizeSpan(CommonUtils.dpToPx(11));
        // The trailing "s" is set back to 11dp.
        ssb.setSpan(ass, ssb.length() - 1, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }
}
