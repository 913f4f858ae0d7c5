/*
 * Shows one image of the full-screen preview pager. newInstance stores the image path in the
 * fragment arguments, and onCreateView reads it back and hands it to ImageLoader.
 */
package ru.tortador.lab.huaweithememanager.components.fullpreview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.ImageLoader

/**
 * One page of the full-screen preview pager: shows one preview image through [ImageLoader]
 */
class ImagePreviewFragment : Fragment() {

    companion object {
        private const val PATH_KEY = "PREVIEW_PATH"

        fun newInstance(path: String): ImagePreviewFragment {
            val args = Bundle()
            args.putString(PATH_KEY, path)
            val fragment = ImagePreviewFragment()
            // Kept in the arguments rather than a field, so the path survives when the system
            // re-creates the fragment.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.image_preview_fragment, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image_preview)
        ImageLoader.load(arguments?.getString(PATH_KEY), imageView)
        return view
    }
}
