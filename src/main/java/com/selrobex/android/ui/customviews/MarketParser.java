/*
 * Maps a two-letter market code to an NFPSupportedMarket constant. parseMarket only delegates to
 * resolveMarket, and any null or unmatched code falls back to DEFAULT.
 */
package com.selrobex.android.ui.customviews;

public abstract class MarketParser {

    public static final NFPSupportedMarket parseMarket(String alpha2Code) {
        return resolveMarket(alpha2Code);
    }

    private static final NFPSupportedMarket resolveMarket(String market) {
        if (market != null) {
            // Matching is exact and case-sensitive over twelve codes, so "NZ" gives NZ but "nz", "
            // NZ" or "GB" all reach DEFAULT.
            switch (market) {
                case "AR": return NFPSupportedMarket.AR;
                case "AU": return NFPSupportedMarket.AU;
                case "BR": return NFPSupportedMarket.BR;
                case "CL": return NFPSupportedMarket.CL;
                case "CN": return NFPSupportedMarket.CN;
                case "ID": return NFPSupportedMarket.ID;
                case "JP": return NFPSupportedMarket.JP;
                case "KR": return NFPSupportedMarket.KR;
                case "MX": return NFPSupportedMarket.MX;
                case "NZ": return NFPSupportedMarket.NZ;
                case "SG": return NFPSupportedMarket.SG;
                case "ZA": return NFPSupportedMarket.ZA;
            }
        }

        return NFPSupportedMarket.DEFAULT;
    }
}
