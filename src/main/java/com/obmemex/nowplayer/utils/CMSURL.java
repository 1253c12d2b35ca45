/*
 * Builds the catalogue's request URLs by appending a suffix from Constants to a domain from
 * InfoService. The VOD URLs are filled with VODProgram's JSON version, and all of them except the
 * by-genre one also get an upper-case language code. The movie URLs use MovieProgram's JSON
 * version and a lower-case code. Version and language are read on each call, so every URL carries
 * whatever values are current when it is built.
 */
package com.obmemex.nowplayer.utils;

import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.service.InfoService;

/**
 * The catalogue's JSON and image URLs: the catalogue domain of InfoService, the suffixes of
 * Constants, the JSON version last read and the current language.
 */
public class CMSURL {
	/**
	 * Keeps the first two characters of the current language, e.g. "en_US" becomes "EN"; a
	 * language string shorter than two characters makes substring throw.
	 */
	private static String languageUpper() {
		return SettingLanguage.getCurrentLanguage().substring(0, 2).toUpperCase();
	}

	private static String languageLower() {
		return SettingLanguage.getCurrentLanguage().substring(0, 2).toLowerCase();
	}

	public static String getAllGenresURL() {
		return InfoService.getCatalogueDomain() + String.format(Constants.CMS_VOD_GENRE_URL_SUFFIX,
				VODProgram.getInstance().getJsonVersion(), languageUpper());
	}

	public static String getAllProgramsURL() {
		return InfoService.getCatalogueDomain() + String.format(Constants.CMS_GET_ALL_PROGRAMS_URL_SUFFIX,
				VODProgram.getInstance().getJsonVersion(), languageUpper());
	}

	/**
	 * The by-genre suffix takes the VOD JSON version and then the genre id, with no language.
	 */
	public static String getProgramByGenreURL(String genreId) {
		return InfoService.getCatalogueDomain() + String.format(Constants.CMS_GET_PROGRAMS_BY_GENRE_URL_SUFFIX,
				VODProgram.getInstance().getJsonVersion(), genreId);
	}

	public static String getAllChannelsURL() {
		return InfoService.getCatalogueDomain() + String.format(Constants.CMS_URL_CHANNELS_SUFFIX,
				VODProgram.getInstance().getJsonVersion(), languageUpper());
	}

	/**
	 * This is the only catalogue URL with nothing filled in, so it can be fetched before any movie
	 * JSON version is known.
	 */
	public static String getMovieJsonVersionURL() {
		return InfoService.getCatalogueDomain() + Constants.CMS_MOVIE_JSON_VERSION_SUFFIX;
	}

	public static String getMovieCategoryURL() {
		return InfoService.getCatalogueDomain() + String.format(Constants.CMS_MOVIE_CATEGORY_URL_SUFFIX,
				MovieProgram.getInstance().getJsonVersion(), languageLower());
	}

	/**
	 * The suffix takes three arguments, in this order: movie JSON version, lower-case language,
	 * category id.
	 */
	public static String getMovieSubCategoryURL(String categoryId) {
		return InfoService.getCatalogueDomain() + String.format(Constants.CMS_MOVIE_SUBCATEGORY_URL_SUFFIX,
				MovieProgram.getInstance().getJsonVersion(), languageLower(), categoryId);
	}

	public static String getAllMovieURL() {
		return InfoService.getCatalogueDomain() + String.format(Constants.CMS_MOVIE_ALLMOVIE_URL_SUFFIX,
				MovieProgram.getInstance().getJsonVersion(), languageLower());
	}

	/**
	 * Built on the image domain rather than the catalogue domain, with a fixed path and no
	 * version.
	 */
	public static String getMoviePosterImageURL() {
		return InfoService.getImageDomain() + "/public/images/movie";
	}
}
