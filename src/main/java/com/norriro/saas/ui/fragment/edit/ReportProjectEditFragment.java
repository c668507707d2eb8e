/*
 * Applies ChannelAnnouncementEditFragment's editor setup first, then replaces the hint text with
 * report_content.
 */
package com.norriro.saas.ui.fragment.edit;

import com.norriro.saas.R;

public class ReportProjectEditFragment extends  ChannelAnnouncementEditFragment
{
  @Override
  protected void configureEditor()
  {
    super.configureEditor();
    setTipsText(getString(R.string.report_content));
  }
}
