/*
 * A fragment with no arguments or state that only shows the fragment_empty layout. attachToRoot is
 * false because the fragment manager adds the returned view to the container itself.
 */
package cn.melreza.app.gansu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.melreza.app.gansu.R;

public class EmptyFragment extends Fragment
{
    
    public static Fragment newInstance ()
    {
        return new EmptyFragment ();
    }
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate (R.layout.fragment_empty , container, false);
    }
}
