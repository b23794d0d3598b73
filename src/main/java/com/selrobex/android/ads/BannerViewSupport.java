/*
 * Lets a host activity supply ad keywords, a web equivalent URL and an advertising channel from
 * push settings.
 */
package com.selrobex.android.ads;

import com.selrobex.android.cores.core_entity.domain.PushSettings;

public interface BannerViewSupport {
	public String getKeywords(PushSettings pushSettings);
	public String getWebEquivalentUrl(PushSettings pushSettings);
	public String getAdvertisingChannel(PushSettings pushSettings);
}
