package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.FontData

/**
 * Background job that filters the in-memory fonts list by simple type flags.
 *
 *  - Reads the current value from [FontsAPIViewModel.getFontsLiveData]  (sibling LiveData)
 *  - Keeps items whose `type` matches the enabled flags:
 *      - [useSerif]        -> FontData.TYPE_SERIF
 *      - [useHandwritten]  -> FontData.TYPE_HANDWRITTEN
 *      - [useBold]         -> FontData.TYPE_BOLD
 *  - Posts the filtered list into [FontsAPIViewModel.getPopularFontsData]  (sibling LiveData)
 *  - If there is no list yet, nothing is posted.
 */
internal class FontFilter(
	private val model: FontsAPIViewModel,
	private val useSerif: Boolean,
	private val useHandwritten: Boolean,
	private val useBold: Boolean
) : Function0<Unit> {

	override fun invoke() {
		filterFonts()
	}

	/**
	 * Performs the filtering against the latest value in [FontsAPIViewModel.getFontsLiveData]
	 * and posts the result to [FontsAPIViewModel.getPopularFontsData].
	 *
	 * NOTE: This does NOT modify the source list. It only reads the current value.
	 */
	fun filterFonts() {
		val list = model.fontsLiveData.value ?: return   // if null, do nothing
		// If every flag is false, the result is empty but is still posted, replacing whatever
		// popularFontsData held.
		val filter = ArrayList<FontData>()

		// Keep the items whose type matches an enabled flag
		for (i in list.indices) {
			val data = list[i]

			// The three checks are independent and all compare the same getType() value. An item
			// is added once for each enabled flag whose constant equals it, and source order is
			// preserved.
			if (useSerif && data.getType() == FontData.TYPE_SERIF) {
				filter.add(data)
			}

			if (useHandwritten && data.getType() == FontData.TYPE_HANDWRITTEN) {
				filter.add(data)
			}

			if (useBold && data.getType() == FontData.TYPE_BOLD) {
				filter.add(data)
			}
		}

		// Publish the filtered list to the other LiveData
		model.popularFontsData.postValue(filter)
	}
}
