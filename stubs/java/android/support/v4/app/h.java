/*
 * Stand-in for the support library's Fragment under the short name that a shrunk build gave it.
 * It extends the real Fragment and ties each short member to the real one both ways, so that the
 * app's fragments run through the real Fragment whichever of the two names they override or call.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public void a(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Context context) {
        a(context);
    }

    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    public void a(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    public void f(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        f(savedInstanceState);
    }

    public void h(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        h(outState);
    }

    public void v() {
        super.onDetach();
    }

    @Override
    public void onDetach() {
        v();
    }

    public final void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public final FragmentActivity f() {
        return getActivity();
    }

    public final Resources g() {
        return getResources();
    }

    public final Context d() {
        return getContext();
    }
}
