/*
 * Holds a channel filter's title, subtitle and optional genre id. Equality and hashing depend only
 * on genreId, so two filters with the same genre id, including both null, are equal even if their
 * titles differ.
 */
package com.obmemex.nowplayer.model;

import java.util.Objects;

public class M_MyNowMyChannelFilter {

    public String title;
    public String genreId;
    public String subtitle;

    public M_MyNowMyChannelFilter(final String title, final String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public M_MyNowMyChannelFilter(final String title, final String subtitle, final String genreId) {
        this.title = title;
        this.subtitle = subtitle;
        this.genreId = genreId;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final M_MyNowMyChannelFilter other = (M_MyNowMyChannelFilter) obj;
        // Object.equals is only an identity check, and identity is already handled above, so the
        // genreId comparison decides the result.
        return super.equals(obj) || Objects.equals(this.genreId, other.genreId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.genreId);
    }
}
