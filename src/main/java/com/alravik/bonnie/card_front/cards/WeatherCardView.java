/*
 * Weather card whose bind always writes the same fixed text into weatherLabel, whatever the module
 * or position holds.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.widget.TextView;

import com.alravik.bonnie.models.config.modules.WeatherModule;

public class WeatherCardView extends CardBaseItemView<WeatherModule> {
  TextView weatherLabel;

  public WeatherCardView(Context context) {
    super(context);
  }

  @Override
  public void bindCard(WeatherModule module, int position) {
    weatherLabel.setText("Example weather module");
  }
}
